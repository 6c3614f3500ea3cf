package configuration

/**
 * The model of the configuration being edited.
 */
interface ConfigurationModel
