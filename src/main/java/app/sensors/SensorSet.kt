package app.sensors

/**
 * The device sensors opened for the configurator.
 */
interface SensorSet
