/*
 * On each slider change, stores the value as a float preference, reports the slider to any
 * controller callback, and refreshes the viewer engine only while it is running.
 */
package app.listeners

import app.engine.ViewerEngine
import app.preferences.Preferences
import ui.rows.SliderItem as SliderRow

internal class LuminositySliderListener(private val controller: SettingsController) :
    (SliderRow, Double) -> Unit {
    override operator fun invoke(
        slider: SliderRow, value: Double,
    ) {
        Preferences.putFloat(controller.baseActivity!!, "LUMINOSITY_VALUE", value.toFloat())
        controller.callback?.onItemSelected(slider)
        if (ViewerEngine.instance().isRunning()) {
            ViewerEngine.instance().refresh()
        }
    }
}
