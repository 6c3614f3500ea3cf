/*
 * Builds a one-button information dialog. newInstance stores only the title, message and button
 * text, so BaseDialog creates just a positive button. That button is never red, since
 * DestructiveModeKey is absent and reads as false. buildDialog adds the message.
 */
package dialog

import android.os.Bundle
import androidx.appcompat.app.AlertDialog

/**
 * Shows a piece of information: a title, a message and one button that closes it.
 */
class InfoDialog : BaseDialog() {

    override fun buildDialog(builder: AlertDialog.Builder) {
        requireArguments().getString(ConfirmationMessageKey)?.let { builder.setMessage(it) }
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String, message: String, buttonText: String): InfoDialog {
            val dialog = InfoDialog()
            val args = Bundle()
            args.putString(TitleKey, title)
            args.putString(ConfirmationMessageKey, message)
            args.putString(PositiveTextKey, buttonText)
            dialog.arguments = args
            return dialog
        }

        /**
         * Delegates to newInstance unchanged.
         */
        @JvmStatic
        fun create(title: String, message: String, buttonText: String): InfoDialog =
            newInstance(title, message, buttonText)
    }
}
