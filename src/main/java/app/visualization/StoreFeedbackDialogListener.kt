/*
 * Maps the store-feedback dialog's buttons to controller inputs. Neutral and positive both finish
 * the feedback, negative declines it, and any other value sends nothing.
 */
package app.visualization

import android.content.DialogInterface
import app.configurator.AppContext
import app.configurator.listeners.InputListener.ConfiguratorInput as Event

object StoreFeedbackDialogListener : Function2<DialogInterface, Int, Unit> {
    override fun invoke(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEUTRAL -> AppContext.controller().onInput(Event.STORE_FEEDBACK_FINISH)
            DialogInterface.BUTTON_NEGATIVE -> AppContext.controller().onInput(Event.STORE_FEEDBACK_DECLINE)
            DialogInterface.BUTTON_POSITIVE -> AppContext.controller().onInput(Event.STORE_FEEDBACK_FINISH)
        }
    }
}
