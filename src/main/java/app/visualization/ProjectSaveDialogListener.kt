/*
 * Turns the save dialog's answer into a controller input after configuration loading has left the
 * LOADING state. Positive requests a save and negative reports that saving was declined. Other
 * buttons send nothing.
 */
package app.visualization

import android.content.DialogInterface
import app.configurator.AppContext
import app.configurator.controller.ConfigurationLoader
import app.configurator.listeners.InputListener.ConfiguratorInput as Event

object ProjectSaveDialogListener : Function2<DialogInterface, Int, Unit> {
    override fun invoke(dialog: DialogInterface, which: Int) {
        // This wait is a busy loop on the calling thread.
        while (AppContext.controller().configurationLoader.loadingState == ConfigurationLoader.State.LOADING) {
            // Wait until the controller's updater is idle
        }
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> AppContext.controller().onInput(Event.PROJECT_SAVE)
            DialogInterface.BUTTON_NEGATIVE -> AppContext.controller().onInput(Event.PROJECT_SAVING_DENIED)
        }
    }
}
