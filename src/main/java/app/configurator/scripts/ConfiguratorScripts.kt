package app.configurator.scripts

/** The configurator's script runner, as the configurator hands it out. */
interface ConfiguratorScripts
