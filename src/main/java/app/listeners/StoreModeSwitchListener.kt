/*
 * Handles the store mode switch. Switching it on opens a password dialog rather than enabling
 * anything at once, and switching it off calls activateStoreMode(false) directly.
 */
package app.listeners

import android.widget.CompoundButton
import com.talrerel.quadenix.android.casabianca.R
import dialog.PasswordDialog
import app.ui.FlavorStrings

class StoreModeSwitchListener(private val controller: SettingsController) : (CompoundButton, Boolean) -> Unit {
    override fun invoke(button: CompoundButton, isChecked: Boolean) {
        when {
            isChecked -> PasswordDialog.FACTORY
                .create(
                    FlavorStrings.getActivityString(controller, R.string.unlock_store_mode),
                    FlavorStrings.getActivityString(controller, R.string.please_enter_password_store_mode),
                    FlavorStrings.getActivityString(controller, R.string.unlock),
                    SettingsController.DialogTag.PASSWORD_STORE_MODE
                )
                .apply {
                    // Back or an outside touch cannot dismiss the dialog, so the user must answer
                    // it. Its host and refresh listener come from the settings controller.
                    isCancelable = false
                    dialogHost = this@StoreModeSwitchListener.controller
                    refreshListener = this@StoreModeSwitchListener.controller.storeModeListener
                }
                .show(
                    controller.baseActivity!!.supportFragmentManager,
                    SettingsController.DialogTag.PASSWORD_STORE_MODE.tag(controller)
                )
            else -> controller.activateStoreMode(false)
        }
    }
}
