/*
 * Forwards a tap on the main direct-send button to the controller as DIRECT_SEND_BUTTON_MAIN,
 * ignoring which view was tapped.
 */
package app.visualization

import android.view.View
import app.configurator.AppContext
import app.configurator.listeners.InputListener.ConfiguratorInput

object DirectSendMainClick : (View) -> Unit {
    override fun invoke(button: View) {
        AppContext.controller().onInput(ConfiguratorInput.DIRECT_SEND_BUTTON_MAIN)
    }
}
