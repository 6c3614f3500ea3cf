package app.visualization

import android.content.DialogInterface
import app.configurator.AppContext
import app.configurator.controller.ConfigurationLoader

/**
 * On confirmation, waits until the controller's updater is idle.
 */
object ConfirmWaitDialogListener : Function2<DialogInterface, Int, Unit> {
    override fun invoke(dialog: DialogInterface, which: Int) {
        // Any other button returns immediately. Positive blocks the caller until the updater is
        // idle and dispatches nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            while (AppContext.controller().configurationLoader.loadingState == ConfigurationLoader.State.LOADING) {
                // Wait until the controller's updater is idle
            }
        }
    }
}
