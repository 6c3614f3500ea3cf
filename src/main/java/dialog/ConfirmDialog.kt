/*
 * Builds a confirmation dialog whose negative button falls back to the app's cancel string. The
 * three companion factories all fill the same argument bundle. BaseDialog reads the title, button
 * texts and destructive flag from it, and buildDialog adds the message and the fallback button.
 * listener and clickListener both read and write the inherited action field.
 */
package dialog

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import callbacks.ClickAction
import com.talrerel.quadenix.android.casabianca.R

/**
 * Asks to confirm an action: a message, the positive text given and a negative button ("cancel"
 * unless another text is given). The listener gets the button clicked.
 */
class ConfirmDialog : BaseDialog() {

    /** The same listener as [action]. */
    var listener: ClickAction?
        get() = action
        set(value) {
            action = value
        }

    /** The same listener as [action]. */
    var clickListener: ClickAction?
        get() = action
        set(value) {
            action = value
        }

    override fun buildDialog(builder: AlertDialog.Builder) {
        val args = requireArguments()
        args.getString(ConfirmationMessageKey)?.let { builder.setMessage(it) }
        // BaseDialog adds a negative button only when NegativeTextKey holds a string. newInstance
        // stores null when no text is given, so this adds the default one, and BaseDialog attaches
        // its listener once the dialog is shown.
        if (args.getString(NegativeTextKey) == null) {
            builder.setNegativeButton(R.string.cancel, null)
        }
    }

    companion object Builder {
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            destructive: Boolean,
            title: String,
            message: String,
            positiveText: String,
            negativeText: String? = null
        ): ConfirmDialog {
            val dialog = ConfirmDialog()
            val args = Bundle()
            args.putBoolean(DestructiveModeKey, destructive)
            args.putString(TitleKey, title)
            args.putString(ConfirmationMessageKey, message)
            args.putString(PositiveTextKey, positiveText)
            args.putString(NegativeTextKey, negativeText)
            dialog.arguments = args
            return dialog
        }

        /**
         * Returns exactly what newInstance returns, and build below does the same.
         */
        @JvmStatic
        @JvmOverloads
        fun create(
            destructive: Boolean,
            title: String,
            message: String,
            positiveText: String,
            negativeText: String? = null
        ): ConfirmDialog = newInstance(destructive, title, message, positiveText, negativeText)

        @JvmStatic
        @JvmOverloads
        fun build(
            destructive: Boolean,
            title: String,
            message: String,
            positiveText: String,
            negativeText: String? = null
        ): ConfirmDialog = newInstance(destructive, title, message, positiveText, negativeText)
    }
}
