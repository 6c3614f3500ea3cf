/*
 * Switch callback that saves the checked value as the RALRALIX_OUTPUT_TRANSPARENT preference, then
 * calls AppContext.instance.refresh() only after the value is stored.
 */
package app.listeners

import android.widget.CompoundButton
import app.configurator.AppContext
import app.preferences.Preferences

object SetTransparentAction : Function2<CompoundButton, Boolean, Unit> {
    override fun invoke(compoundButton: CompoundButton, value: Boolean) {
        Preferences.setBoolean(compoundButton.context,
                "RALRALIX_OUTPUT_TRANSPARENT", value)
        AppContext.instance.refresh()
    }
}
