/*
 * Saves the store mode flag on the owner's activity, hides the keyboard for the focused view, and
 * then registers a new StoreModeStarter in the owner's disposables under the key StoreModeStarter.
 */
package app.listeners

import app.parameter.AppParameters
import app.ui.ViewUtils

internal class ActivateStoreMode(private val owner: SettingsController,
                                 val enabled: Boolean
) : Function0<Unit> {

    override fun invoke() {
        AppParameters.setStoreMode(owner.baseActivity!!, enabled)

        ViewUtils.hideKeyboard(owner.baseActivity!!.currentFocus)
        owner.disposables.replace("StoreModeStarter",
                StoreModeStarter(owner))
    }
}
