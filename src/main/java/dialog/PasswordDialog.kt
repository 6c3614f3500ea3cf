package dialog

import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.callbacks2.ValueSink
import callbacks.ClickAction
import com.talrerel.quadenix.android.casabianca.R
import java.io.Serializable

/**
 * Asks for a password. The positive button closes the dialog only when the controller matches the
 * typed text; the controller then receives the dialog's tag. A wrong password empties the field.
 */
class PasswordDialog : BaseDialog() {

    /** Checks the typed text and receives the tag once it matches. */
    var controller: ValueSink? = null

    /** The same as [controller]. */
    var valueSink: ValueSink?
        get() = controller
        set(value) {
            controller = value
        }

    /** The same as [controller]. */
    var dialogHost: ValueSink?
        get() = controller
        set(value) {
            controller = value
        }

    /** The same listener as [action]. */
    var listener: ClickAction?
        get() = action
        set(value) {
            action = value
        }

    /** The same listener as [action]. */
    var refreshListener: ClickAction?
        get() = action
        set(value) {
            action = value
        }

    private var input: EditText? = null

    override fun buildDialog(builder: AlertDialog.Builder) {
        val args = requireArguments()
        args.getString(ConfirmationMessageKey)?.let { builder.setMessage(it) }
        builder.setNegativeButton(R.string.cancel, null)
        val field = EditText(requireContext())
        field.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        field.setHint(R.string.password)
        input = field
        builder.setView(field)
    }

    override fun submitInputs(): Boolean {
        val field = input ?: return false
        val sink = controller ?: return false
        if (!sink.matches(field.text)) {
            field.setText("")
            return false
        }
        requireArguments().getSerializable(ProcessingIdentifierKey)?.let { sink.accept(it) }
        return true
    }

    override fun onDestroyDialog() {
        super.onDestroyDialog()
        controller = null
        input = null
    }

    companion object FACTORY {
        @JvmStatic
        fun newInstance(title: String, message: String, positiveText: String, tag: Serializable): PasswordDialog {
            val dialog = PasswordDialog()
            val args = Bundle()
            args.putString(TitleKey, title)
            args.putString(ConfirmationMessageKey, message)
            args.putString(PositiveTextKey, positiveText)
            args.putSerializable(ProcessingIdentifierKey, tag)
            dialog.arguments = args
            return dialog
        }

        @JvmStatic
        fun create(title: String, message: String, positiveText: String, tag: Serializable): PasswordDialog =
            newInstance(title, message, positiveText, tag)
    }
}
