/*
 * Saves a slider's contrast as a float under the key that ContrastValueReader reads, passes the
 * slider to the owner's callback if one is set, and refreshes the configurator only while it is
 * open.
 */
package app.listeners

import app.configurator.AppContext
import ui.rows.SliderItem
import app.preferences.Preferences

class ContrastSliderListener(
    private val owner: SettingsController
) : (SliderItem, Double) -> Unit {
    override fun invoke(slider: SliderItem, value: Double) {
        Preferences.putFloat(
            owner.baseActivity!!,
            "CONTRAST_VALUE",
            value.toFloat()
        )
        owner.callback?.onItemSelected(slider)
        if (AppContext.configurator().isOpen()) {
            AppContext.configurator().refresh()
        }
    }
}
