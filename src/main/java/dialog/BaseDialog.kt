package dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import app.configurator4.DisposableRegistry
import callbacks.ClickAction
import com.talrerel.quadenix.android.casabianca.R

/** Argument keys of the dialogs. */
const val TitleKey = "TitleKey"
const val PositiveTextKey = "PositiveTextKey"
const val NegativeTextKey = "NegativeTextKey"
const val DestructiveModeKey = "DestructiveModeKey"
const val ProjectCreationProjectKey = "ProjectCreationProjectKey"
const val ConfirmationMessageKey = "ConfirmationMessageKey"
const val ConfirmationNegativeKey = "ConfirmationNegativeKey"
const val ConfirmationPositiveKey = "ConfirmationPositiveKey"
const val WaitingMessageKey = "WaitingMessageKey"
const val ProcessingIdentifierKey = "ProcessingIdentifierKey"

/**
 * An alert dialog kept by the fragment manager. The title and the button texts come from the
 * arguments (TitleKey, PositiveTextKey, NegativeTextKey), the content from buildDialog. The positive
 * button closes the dialog only when isValid accepts the inputs; in destructive mode it is shown in
 * red.
 */
abstract class BaseDialog : AppCompatDialogFragment() {

    /** Runs on a click on the positive or the negative button, before the dialog closes. */
    @JvmField
    var action: ClickAction? = null

    /** Runs on a click on the neutral button, before the dialog closes. */
    @JvmField
    var neutralListener: ClickAction? = null

    /** The same listener as action, under the name Kotlin callers set it by. */
    var buttonListener: ClickAction?
        get() = action
        set(value) {
            action = value
        }

    /** Told when the dialog is cancelled (back key, outside touch). */
    var dismissListener: ((DialogInterface) -> Unit)? = null

    /** The value the dialog works on, handed back to its listeners: unless set, the key it was shown for. */
    var result: Any? = null
        get() = field ?: managerKey()

    /** Subscriptions that live as long as the dialog. */
    val disposableRegistry = DisposableRegistry()

    /** Adds the dialog's own content to the builder. */
    abstract fun buildDialog(builder: AlertDialog.Builder)

    /**
     * Reads the dialog's inputs; false keeps the dialog open. Dialogs without inputs accept.
     */
    open fun submitInputs(): Boolean = true

    fun isValid(): Boolean = submitInputs()

    /**
     * The key the dialog was shown for, from its arguments ("DialogKey" for the dialogs keyed so,
     * else ProcessingIdentifierKey); null when none.
     */
    fun managerKey(): Any? =
        arguments?.getSerializable("DialogKey") ?: arguments?.getSerializable(ProcessingIdentifierKey)

    /** Releases what the dialog holds; subclasses drop their listeners here. */
    open fun onDestroyDialog() {
        disposableRegistry.disposeAll()
        action = null
        neutralListener = null
        dismissListener = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments
        val builder = AlertDialog.Builder(requireContext())
        args?.getString(TitleKey)?.let { builder.setTitle(it) }
        // The listeners are set on the buttons once shown, so that an invalid input keeps the
        // dialog open.
        args?.getString(PositiveTextKey)?.let { builder.setPositiveButton(it, null) }
        args?.getString(NegativeTextKey)?.let { builder.setNegativeButton(it, null) }
        buildDialog(builder)
        val dialog = builder.create()
        dialog.setOnShowListener { shown ->
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.let { button ->
                button.setOnClickListener(DialogButtonClickListener(this, shown, 0))
                if (args?.getBoolean(DestructiveModeKey) == true) {
                    button.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_400))
                }
            }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setOnClickListener(DialogButtonClickListener(this, shown, 1))
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL)?.setOnClickListener {
                neutralListener?.invoke(shown, DialogInterface.BUTTON_NEUTRAL)
                dismiss()
            }
        }
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissListener?.invoke(dialog)
    }

    override fun onDestroy() {
        onDestroyDialog()
        super.onDestroy()
    }

    companion object {
        /** Kind of the positive-button listener; the negative one has any other kind. */
        @JvmField
        val CLASS_INIT = 0
    }
}
