/*
 * Adds one to the stored app start count each time it is invoked, reading and writing the count
 * through Preferences under the same key.
 */
package startup

import app.preferences.Preferences
import com.talrerel.quadenix.android.TalrerelApplication

/**
 * Counts the openings of the app (APP_START_COUNT).
 */
object AppStartAction : () -> Unit {
    override fun invoke() {
        val context = TalrerelApplication.application
        Preferences.putInt(context, "APP_START_COUNT", Preferences.getInt(context, "APP_START_COUNT") + 1)
    }
}
