package app.configurator.scripts

import app.configurator2.ConfiguratorController

/** Runs [script] over [scope]. */
class RunScriptOp(
    private val scripts: ConfiguratorScriptsImpl,
    private val script: ConfiguratorScriptsImpl.Script,
    private val scope: ConfiguratorScriptsImpl.Scope,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) = scripts.run(controller, script, scope)
}

/** Stops the scripts: the running one ends and its results are closed. */
class StopScriptsOp(
    private val scripts: ConfiguratorScriptsImpl,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) = scripts.reset()
}

/** The scripts work on the controller's project as it now is. */
class ScriptsRefreshOp(
    private val scripts: ConfiguratorScriptsImpl,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        scripts.project = controller.data().projectState.project
    }
}

/** Starts the scripts with the controller: they are loaded again. */
class ScriptsStartBlock(
    private val scripts: ConfiguratorScriptsImpl,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) = scripts.load(ScriptsLoader(scripts))
}
