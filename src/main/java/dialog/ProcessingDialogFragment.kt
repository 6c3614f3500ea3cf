/*
 * Builds a waiting dialog with no positive button. newInstance stores the title, the waiting
 * message and a cancelable flag, and BaseDialog sets the title. buildDialog lays out a spinner
 * beside the message and adds a cancel button only when the flag is true.
 */
package dialog

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

/**
 * Asks to wait while something runs: a title, a message and a spinning progress bar. Cancelable
 * ones get a cancel button.
 */
class ProcessingDialogFragment : BaseDialog() {

    override fun buildDialog(builder: AlertDialog.Builder) {
        val args = requireArguments()
        val context = requireContext()
        val content = LinearLayout(context)
        content.orientation = LinearLayout.HORIZONTAL
        // Converts 24 dp to pixels, truncated. For example, a density of 2.75 gives 66 px, used on
        // all four sides and as the gap before the message.
        val padding = (context.resources.displayMetrics.density * 24).toInt()
        content.setPadding(padding, padding, padding, padding)
        content.addView(ProgressBar(context))
        val message = TextView(context)
        message.text = args.getString(WaitingMessageKey)
        message.setPadding(padding, 0, 0, 0)
        content.addView(message)
        builder.setView(content)
        // The button's listener stays null here, and BaseDialog attaches its own negative-button
        // handler once the dialog is shown.
        if (args.getBoolean(CancelableKey)) {
            builder.setNegativeButton(android.R.string.cancel, null)
        }
    }

    companion object {
        private const val CancelableKey = "CancelableKey"

        @JvmStatic
        @JvmOverloads
        fun newInstance(title: String, message: String, cancelable: Boolean = false): ProcessingDialogFragment {
            val dialog = ProcessingDialogFragment()
            val args = Bundle()
            args.putString(TitleKey, title)
            args.putString(WaitingMessageKey, message)
            args.putBoolean(CancelableKey, cancelable)
            dialog.arguments = args
            return dialog
        }
    }
}
