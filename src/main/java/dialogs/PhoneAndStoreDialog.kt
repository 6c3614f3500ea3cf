/*
 * Collects a send's quote answers in EditText fields built in code rather than from a layout.
 * buildDialog stacks the fields vertically and records each in inputs under its SenderFormField.
 * submitInputs reads them back in that same order into a SenderFormResult and hands it, with the
 * key that create stored in the arguments, to formCallback. onDestroyDialog clears both the
 * callback and the fields, so neither outlives the dialog's views.
 */
package dialogs

import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import app.callbacks2.FormResultCallback
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.enums.cart.SenderFormField
import com.talrerel.quadenix.core.model.objects.runtime.SenderFormResult
import dialog.BaseDialog
import dialog.PositiveTextKey
import dialog.ProcessingIdentifierKey
import dialog.TitleKey
import java.io.Serializable

/**
 * The quote form of a send: the store to send to (its e-mail address), the room surface and,
 * where the app shows it, the project name. The positive button hands the answers to formCallback
 * with the dialog's key.
 */
class PhoneAndStoreDialog : BaseDialog() {

    var formCallback: FormResultCallback? = null

    /**
     * Insertion order follows the on-screen order, so the result is filled from top to bottom.
     */
    private val inputs = LinkedHashMap<SenderFormField, EditText>()

    fun setFormResultCallback(callback: FormResultCallback) {
        formCallback = callback
    }

    override fun buildDialog(builder: AlertDialog.Builder) {
        val context = requireContext()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val padding = resources.getDimensionPixelOffset(R.dimen.furniture_description_inside_padding)
        layout.setPadding(padding, padding, padding, 0)
        // Cleared first so that a rebuilt dialog does not keep EditTexts from an earlier view.
        inputs.clear()
        fun field(field: SenderFormField, hint: String, type: Int) {
            val input = EditText(context)
            input.hint = hint
            input.inputType = type
            layout.addView(input)
            inputs[field] = input
        }
        if (resources.getBoolean(R.bool.quote_form_project_name_display)) {
            field(SenderFormField.PROJECT_NAME, getString(R.string.project), InputType.TYPE_CLASS_TEXT)
        }
        field(SenderFormField.STORE, getString(R.string.send_to_store), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        // The hint reuses the room surface string with both of its arguments empty, then trims
        // trailing spaces and colons, so only the label text before the placeholders remains.
        field(
            SenderFormField.ROOM_SURFACE,
            getString(R.string.room_surface_information, "", "").trimEnd(' ', ':'),
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
        )
        builder.setView(layout)
        // With a null listener, cancel only closes the dialog and formCallback is never called.
        builder.setNegativeButton(R.string.cancel, null)
    }

    override fun submitInputs(): Boolean {
        val result = SenderFormResult()
        // Texts are passed as typed, including empty ones, since no field is checked here.
        for ((field, input) in inputs) result.put(field, input.text.toString())
        // The key is read from the arguments at submit time, so it is still there after the
        // fragment is recreated; with no callback set, the answers are dropped.
        formCallback?.onFormResult(requireArguments().getSerializable(ProcessingIdentifierKey), result)
        return true
    }

    override fun onDestroyDialog() {
        super.onDestroyDialog()
        formCallback = null
        inputs.clear()
    }

    companion object {
        @JvmStatic
        fun create(key: Serializable, title: String, positiveText: String): PhoneAndStoreDialog {
            val dialog = PhoneAndStoreDialog()
            val args = Bundle()
            args.putSerializable(ProcessingIdentifierKey, key)
            args.putString(TitleKey, title)
            args.putString(PositiveTextKey, positiveText)
            dialog.arguments = args
            return dialog
        }
    }
}
