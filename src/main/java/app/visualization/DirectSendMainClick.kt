package app.visualization

import android.view.View
import app.configurator.AppContext
import app.send.DirectSender

object DirectSendMainClick : (View) -> Unit {
    /**
     * Sends directly, tagged as coming from the main button.
     */
    override fun invoke(button: View) {
        AppContext.instance.appComponent().sendDirect(DirectSender.Origin.DIRECT_SEND_BUTTON_MAIN)
    }
}
