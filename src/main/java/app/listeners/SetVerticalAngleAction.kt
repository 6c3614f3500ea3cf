/*
 * Saves the vertical view angle as an int preference. toInt truncates toward zero, so 44.9 is
 * stored as 44.
 */
package app.listeners

import android.content.Context
import app.preferences.Preferences

object SetVerticalAngleAction : (Context, Double) -> Unit {
    override fun invoke(c: Context, value: Double) {
        Preferences.putInt(
            c,
            "RALRALIX_VIEW_ANGLE_VERTICAL",
            value.toInt(),
        )
    }
}
