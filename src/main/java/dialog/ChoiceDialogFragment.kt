/*
 * Builds a two-button question dialog. newInstance stores the title, message, button texts and
 * destructive flag in the arguments. BaseDialog turns the title and button texts into the alert,
 * and buildDialog adds the message. setListener installs the click listener, which lives only in a
 * field.
 */
package dialog

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import callbacks.ClickAction

/**
 * Asks to choose between two answers: the listener gets the button clicked.
 */
class ChoiceDialogFragment : BaseDialog() {

    override fun buildDialog(builder: AlertDialog.Builder) {
        requireArguments().getString(ConfirmationMessageKey)?.let { builder.setMessage(it) }
    }

    /**
     * Same as setting action or buttonListener. It is not kept in the arguments, so a recreated
     * dialog needs it set again.
     */
    fun setListener(listener: ClickAction?) {
        action = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(
            destructive: Boolean,
            title: String,
            message: String,
            positiveText: String,
            negativeText: String
        ): ChoiceDialogFragment {
            val dialog = ChoiceDialogFragment()
            val args = Bundle()
            args.putBoolean(DestructiveModeKey, destructive)
            args.putString(TitleKey, title)
            args.putString(ConfirmationMessageKey, message)
            args.putString(PositiveTextKey, positiveText)
            args.putString(NegativeTextKey, negativeText)
            dialog.arguments = args
            return dialog
        }
    }
}
