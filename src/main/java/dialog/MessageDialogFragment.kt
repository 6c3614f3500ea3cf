/*
 * Builds a one-button message dialog. newInstance fills the title, message and button text,
 * BaseDialog makes the single positive button, and buildDialog adds the message. setListener sets
 * action, the field holding the button-click listener.
 */
package dialog

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import callbacks.ClickAction

/**
 * Tells something: a title, a message and one button; the listener gets the click.
 */
class MessageDialogFragment : BaseDialog() {

    override fun buildDialog(builder: AlertDialog.Builder) {
        requireArguments().getString(ConfirmationMessageKey)?.let { builder.setMessage(it) }
    }

    /**
     * Stored only in a field, not in the arguments.
     */
    fun setListener(listener: ClickAction?) {
        action = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String, message: String, buttonText: String): MessageDialogFragment {
            val dialog = MessageDialogFragment()
            val args = Bundle()
            args.putString(TitleKey, title)
            args.putString(ConfirmationMessageKey, message)
            args.putString(PositiveTextKey, buttonText)
            dialog.arguments = args
            return dialog
        }
    }
}
