/*
 * Saves the slider's value as the saturation preference, passes the slider to the settings
 * callback, and refreshes the engine only once it reports ready.
 */
package app.listeners

import app.configurator.AppContext
import app.preferences.Preferences
import ui.rows.SliderItem as SliderRow

class SaturationSliderListener constructor(private val controller: SettingsController) : (SliderRow, Double) -> Unit {

    override fun invoke(slider: SliderRow, progress: Double) {
        Preferences.putFloat(controller.baseActivity!!, "SATURATION_VALUE", progress.toFloat())
        controller.callback?.onItemSelected(slider)
        if (AppContext.engine().isReady()) {
            AppContext.engine().refresh()
        }
    }

}
