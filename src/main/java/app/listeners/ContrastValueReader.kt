/*
 * Reads the stored contrast float, widened to Double, as ContrastSliderListener saved it.
 */
package app.listeners

import android.content.Context
import app.preferences.Preferences

object ContrastValueReader : (Context) -> Double {
    override fun invoke(context: Context): Double = Preferences.getFloat(context, "CONTRAST_VALUE").toDouble()
}
