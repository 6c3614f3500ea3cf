package app.visualization

import android.content.DialogInterface
import app.configurator.AppContext

/** Once the limit message is acknowledged, the configurator refreshes its scene. */
object DialogRetryListener : Function2<DialogInterface, Int, Unit> {
    override fun invoke(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AppContext.instance.refresh()
        }
    }
}
