/*
 * Saves the configurator's initial zoom under the same key InitialZoomReader reads, narrowing the
 * Double to a float, so precision beyond a float is lost.
 */
package app.listeners

import android.content.Context
import app.preferences.Preferences

object InitialZoomWriter : (Context, Double) -> Unit {
    override fun invoke(context: Context, zoomValue: Double) {
        Preferences.putFloat(context, "CONFIGURATOR_INITIAL_ZOOM", zoomValue.toFloat())
    }
}
