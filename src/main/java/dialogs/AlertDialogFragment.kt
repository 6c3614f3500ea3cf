/*
 * Builds a one-button message dialog from its arguments bundle: newInstance stores the title,
 * message and button text, and buildDialog reads the message back onto the builder.
 */
package dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import callbacks.ClickAction
import dialog.BaseDialog
import dialog.ConfirmationMessageKey
import dialog.PositiveTextKey
import dialog.TitleKey

/** A message with a title and a single button; the listener gets the button clicked. */
class AlertDialogFragment : BaseDialog() {

    /** The same listener as [action]. */
    var listener: ClickAction?
        get() = action
        set(value) {
            action = value
        }

    override fun buildDialog(builder: AlertDialog.Builder) {
        // A missing message leaves the dialog without one instead of failing; requireArguments
        // throws when the fragment was made without arguments, so newInstance is the way to create
        // it.
        requireArguments().getString(ConfirmationMessageKey)?.let { builder.setMessage(it) }
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String, message: String, buttonText: String): AlertDialogFragment {
            val dialog = AlertDialogFragment()
            val args = Bundle()
            args.putString(TitleKey, title)
            args.putString(ConfirmationMessageKey, message)
            args.putString(PositiveTextKey, buttonText)
            dialog.arguments = args
            return dialog
        }
    }
}
