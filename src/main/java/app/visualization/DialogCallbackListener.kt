/*
 * Forwards a dialog event to the wrapped callback, whatever dialog raised it.
 */
package app.visualization

import android.content.DialogInterface
import app.generic.Callback

class DialogCallbackListener(private val callback: Callback) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        callback.call()
    }
}
