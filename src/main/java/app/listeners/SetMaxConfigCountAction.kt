/*
 * Saves the maximum configuration count as an int preference. toInt truncates toward zero, so 3.7
 * is stored as 3.
 */
package app.listeners

import android.content.Context
import app.preferences.Preferences

object SetMaxConfigCountAction : (Context, Double) -> Unit {
    override fun invoke(c: Context, value: Double) {
        Preferences.putInt(
            c,
            "CONFIGURATION_MAX_COUNT",
            value.toInt(),
        )
    }
}
