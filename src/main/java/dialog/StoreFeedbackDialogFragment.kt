package dialog

import androidx.appcompat.app.AlertDialog
import callbacks.ClickAction

/**
 * Asks the customer for feedback on the store: yes and the neutral button finish, no declines.
 * The arguments give the texts (TitleKey, ConfirmationMessageKey, PositiveTextKey,
 * NegativeTextKey, NeutralTextKey). The listener gets every button.
 */
class StoreFeedbackDialogFragment : BaseDialog() {

    /** The same listener as [action]; also told of the neutral button. */
    var listener: ClickAction?
        get() = action
        set(value) {
            action = value
            neutralListener = value
        }

    override fun buildDialog(builder: AlertDialog.Builder) {
        val args = requireArguments()
        args.getString(ConfirmationMessageKey)?.let { builder.setMessage(it) }
        args.getString("NeutralTextKey")?.let { builder.setNeutralButton(it, null) }
    }
}
