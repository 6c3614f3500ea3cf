package app.sensors

import android.app.Activity
import android.content.Context
import android.hardware.SensorManager

/** The device sensors of [kinds], opened from [activity] and read as [config] says. */
class SensorSetImpl(
    activity: Activity,
    val config: SensorConfig,
    vararg val kinds: SensorConfig.SensorKind,
) : SensorSet {
    val sensorManager: SensorManager? = activity.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
}
