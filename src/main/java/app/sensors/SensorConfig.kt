package app.sensors

/**
 * How often the device's sensors are read.
 */
interface SensorConfig {
    /** A kind of device sensor. */
    interface SensorKind
}
