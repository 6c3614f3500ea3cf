/*
 * Writes the new checked state of the switch under the antialias preference key, then asks the
 * owning settings controller to refresh its items.
 */
package app.listeners

import android.widget.CompoundButton
import app.preferences.Preferences

class AntialiasToggleListener(private val owner: SettingsController) : (CompoundButton, Boolean) -> Unit {
    override operator fun invoke(v: CompoundButton, value: Boolean) {
        Preferences.setBoolean(v.context, "ANTIALIAS_ACTIVATION", value)
        owner.notifyItemsChanged()
    }
}
