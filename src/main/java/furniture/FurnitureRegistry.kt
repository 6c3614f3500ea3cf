package furniture

/**
 * The furniture objects known to the configurator.
 */
interface FurnitureRegistry
