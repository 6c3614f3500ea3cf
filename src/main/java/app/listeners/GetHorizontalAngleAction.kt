/*
 * Reads the horizontal view angle from an int preference and widens it to Double.
 */
package app.listeners

import android.content.Context
import app.preferences.Preferences

object GetHorizontalAngleAction : (Context) -> Double {
    override fun invoke(c: Context): Double = Preferences.getInt(c, "RALRALIX_VIEW_ANGLE_HORIZONTAL").toDouble()
}
