package resources

/**
 * The configurator's resources.
 */
interface ResourceManager
