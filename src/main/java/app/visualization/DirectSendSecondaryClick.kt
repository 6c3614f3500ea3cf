package app.visualization

import android.view.View
import app.configurator.AppContext
import app.send.DirectSender

object DirectSendSecondaryClick : (View) -> Unit {
    /**
     * Sends directly, tagged as coming from the secondary button.
     */
    override fun invoke(button: View) {
        AppContext.instance.appComponent().sendDirect(DirectSender.Origin.DIRECT_SEND_BUTTON_SECONDARY)
    }
}
