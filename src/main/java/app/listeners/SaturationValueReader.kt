/*
 * Reads the saturation float stored under its preference key, widened to Double.
 */
package app.listeners

import android.content.Context
import app.preferences.Preferences

object SaturationValueReader : (Context) -> Double {
    override fun invoke(context: Context): Double = Preferences.getFloat(context, "SATURATION_VALUE").toDouble()
}
