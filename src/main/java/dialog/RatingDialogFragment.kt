package dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app.ui.listeners.SwitchClickListener
import com.talrerel.quadenix.android.casabianca.R
import rating.RatingCause

/**
 * Asks the user whether they like the app, then either to rate it or why not. Its listeners
 * (RatingDialogClickListener, TrackingClickListener, RatingTrackingClickListener,
 * SwitchClickListener) rewrite its content from one step to the next.
 */
class RatingDialogFragment : BaseDialog() {

    @JvmField var titleView: TextView? = null
    @JvmField var messageView: TextView? = null
    @JvmField var divider: View? = null
    @JvmField var causeView: View? = null
    @JvmField var causeGroup: RadioGroup? = null
    @JvmField var acceptButton: Button? = null
    @JvmField var declineButton: Button? = null
    @JvmField var laterButton: Button? = null
    @JvmField var closeButton: Button? = null

    /** The same buttons, under the names of the positive, negative and neutral answers. */
    @JvmField var positiveButton: Button? = null
    @JvmField var negativeButton: Button? = null
    @JvmField var neutralButton: Button? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        titleView = TextView(context).also { root.addView(it) }
        messageView = TextView(context).also { root.addView(it) }
        divider = View(context).also { root.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)) }
        causeGroup = RadioGroup(context).also { group ->
            for (cause in RatingCause.Cause.values()) {
                group.addView(RadioButton(context).apply { text = cause.analyticsKey; tag = cause })
            }
            root.addView(group)
        }
        causeView = causeGroup
        val buttons = LinearLayout(context).also { root.addView(it) }
        acceptButton = Button(context).also { buttons.addView(it) }
        declineButton = Button(context).also { buttons.addView(it) }
        laterButton = Button(context).also { buttons.addView(it) }
        closeButton = Button(context).also { buttons.addView(it) }
        positiveButton = acceptButton
        negativeButton = declineButton
        neutralButton = laterButton
        isCancelable = requireArguments().getBoolean(CANCEL_BUTTON_KEY, true)

        // First step: does the user like the app?
        resetState()
        setMessage(R.string.sentence_rating_real)
        setPositiveButton(R.string.yes)
        setNegativeButton(R.string.no)
        setNeutralButton(R.string.next_time)
        acceptButton!!.setOnClickListener(RatingDialogClickListener(this, 0))
        declineButton!!.setOnClickListener(SwitchClickListener(this, 9))
        laterButton!!.setOnClickListener(RatingTrackingClickListener.RATING_TEST_LATER)
        return AlertDialog.Builder(context).setView(root).create()
    }

    /** Its content is built by onCreateDialog, not on an AlertDialog builder. */
    override fun buildDialog(builder: AlertDialog.Builder) = Unit

    /** Hides every part of the content, before a step shows its own. */
    fun resetState() {
        for (view in listOf(titleView, messageView, divider, causeView, acceptButton, declineButton, laterButton, closeButton)) {
            view?.visibility = View.GONE
        }
    }

    fun clearContent() = resetState()

    fun setTitleText(@StringRes text: Int?) = show(titleView, text)

    fun setMessage(@StringRes text: Int?) = show(messageView, text)

    fun setPositiveButton(@StringRes text: Int?) = show(acceptButton, text)

    fun setNegativeButton(@StringRes text: Int?) = show(declineButton, text)

    fun setNeutralButton(@StringRes text: Int?) = show(laterButton, text)

    fun setCloseButton(@StringRes text: Int?) = show(closeButton, text)

    fun setPositiveText(@StringRes text: Int?) = setPositiveButton(text)

    fun setNegativeText(@StringRes text: Int?) = setNegativeButton(text)

    fun setNeutralText(@StringRes text: Int?) = setNeutralButton(text)

    /** Shows [view] with [text], or hides it without text. */
    private fun show(view: TextView?, @StringRes text: Int?) {
        view ?: return
        if (text == null) {
            view.visibility = View.GONE
        } else {
            view.setText(text)
            view.visibility = View.VISIBLE
        }
    }

    companion object {
        /** Whether the dialog can be cancelled (back key, outside touch); true when absent. */
        const val CANCEL_BUTTON_KEY = "CancelButtonKey"
    }
}
