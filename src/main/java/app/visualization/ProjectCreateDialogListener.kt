/*
 * Turns the project-create dialog's answer into a controller input once configuration loading is
 * over. Positive creates the project and negative reports that saving was declined. Any other
 * button sends nothing.
 */
package app.visualization

import android.content.DialogInterface
import app.configurator.AppContext
import app.configurator.controller.ConfigurationLoader
import app.configurator.listeners.InputListener.ConfiguratorInput as Event

object ProjectCreateDialogListener : Function2<DialogInterface, Int, Unit> {
    override fun invoke(dialog: DialogInterface, which: Int) {
        // Spins on the calling thread until the loading state is no longer LOADING.
        while (AppContext.controller().configurationLoader.loadingState == ConfigurationLoader.State.LOADING) {
            // Wait until the controller's updater is idle
        }
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> AppContext.controller().onInput(Event.PROJECT_CREATE)
            DialogInterface.BUTTON_NEGATIVE -> AppContext.controller().onInput(Event.PROJECT_SAVING_DENIED)
        }
    }
}
