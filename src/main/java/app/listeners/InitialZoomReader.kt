/*
 * Reads the configurator's initial zoom from preferences as a float and widens it to a Double.
 */
package app.listeners

import android.content.Context
import app.preferences.Preferences

object InitialZoomReader : (Context) -> Double {
    override fun invoke(context: Context): Double = Preferences.getFloat(context, "CONFIGURATOR_INITIAL_ZOOM").toDouble()
}
