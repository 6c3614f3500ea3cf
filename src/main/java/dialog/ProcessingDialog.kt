/*
 * Runs a confirm, wait and result flow in one dialog, driven by a four-value state. Button and
 * message texts come from the arguments bundle in buildDialog. The positive button calls
 * startProcessing, which moves to PROCESSING and hands the work to the listener. updateViewState
 * fades the confirmation, waiting and result containers in or out to match the state, both then
 * and on every onStart. State and resultMessage survive recreation through the saved instance
 * state, and onPause reports an interrupted run and drops back to START.
 */
package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.AnimationType
import app.ui.AnimationBuilder as ViewAnimator
import app.ui.ViewUtils2
import app.ui2.ActivityWrapper
import app.ui2.ViewBinding
import com.talrerel.quadenix.android.casabianca.R

class ProcessingDialog : BaseDialog() {

    /**
     * Holds the view holder from the bind in buildDialog until the unbind in onDestroyView; every
     * view access in this class goes through withView.
     */
    private val viewHolderBinder = ViewBinding<ProcessingViewHolder>()
    /**
     * Read from arguments on first use and false when the key is absent; onStart uses it to skip
     * the confirmation step.
     */
    private val autoStart by lazy { arguments?.getBoolean(AutoStartKey) ?: false }
    val autoValidate = lazy { arguments?.getBoolean(AutoValidateKey) ?: false }
    /**
     * Public so callers can set it, restored in onCreate and saved in onSaveInstanceState; it
     * decides which container updateViewState shows.
     */
    var state = ProcessingState.START
    /**
     * Shown in the result container for ERROR and RESULTS; an empty string until set.
     */
    var resultMessage = ""
    /**
     * Cleared in onDestroyDialog; when null, startProcessing only dismisses and cancel/confirm
     * skip their callbacks.
     */
    var listener: ProcessingListener? = null

    override fun onDestroyDialog() {
        super.onDestroyDialog()

        listener = null
    }

    override fun buildDialog(builder: AlertDialog.Builder) {
        val content = LayoutInflater.from(activity).inflate(R.layout.dialog_processing, null, false)

        val args = requireArguments()
        viewHolderBinder.bind(content, null) { ProcessingViewHolder(it) }
        viewHolderBinder.withView {
            confirmMessage.text = args.getString(ConfirmationMessageKey, null)
            confirmNegative.text = args.getString(ConfirmationNegativeKey, null)
            confirmNegative.setOnClickListener { cancelDialog() }
            confirmPositive.text = args.getString(ConfirmationPositiveKey, null)
            confirmPositive.setOnClickListener { startProcessing() }

            waitingMessage.text = args.getString(WaitingMessageKey, null)

            // The result confirm button exists only when a confirm text was passed: with no
            // ResultConfirmKey string, resultConfirmEnabled is false and
            // setResultConfirmVisible(true) still hides it.
            val confirmResultText = args.getString(ResultConfirmKey, null)
            resultConfirmEnabled = confirmResultText != null
            resultConfirmButton.text = confirmResultText
            setResultConfirmVisible(true)
            resultConfirmButton.setOnClickListener { confirmDialog() }
            resultDismissButton.text = args.getString(ResultCloseKey, null)
            resultDismissButton.setOnClickListener { cancelDialog() }
        }

        builder.setView(content)
    }

    /**
     * State is set before the callback, so if the listener changes state synchronously, the
     * following updateViewState shows that new state rather than PROCESSING.
     */
    private fun startProcessing() {
        if (listener != null) {
            state = ProcessingState.PROCESSING
            listener!!.onProcessingStarted(result!!, requireArguments().getString(ProcessingIdentifierKey))
            updateViewState()
        } else {
            dismiss()
        }
    }

    /**
     * Maps the state onto cancelability, the result text colour and which one of the three
     * containers fades in; the other two fade out.
     */
    private fun updateViewState() {
        viewHolderBinder.withView {
            when (state) {
                ProcessingState.ERROR -> {
                    isCancelable = true

                    resultMessage.text = this@ProcessingDialog.resultMessage
                    resultMessage.setTextColor(ViewUtils2.getColorCompat(requireContext(), R.color.red_400))

                    ViewAnimator.factory.create(confirmationContainer, AnimationType.ALPHA_OUT).apply { fillAfter = true }.start()
                    ViewAnimator.factory.create(waitingContainer, AnimationType.ALPHA_OUT).apply { fillAfter = true }.start()

                    // On error only the dismiss button is left, and cancelDialog skips onCancelled
                    // in this state.
                    setResultConfirmVisible(false)

                    ViewAnimator.factory.create(resultContainer, AnimationType.ALPHA_IN).start()
                }

                ProcessingState.PROCESSING -> {
                    // Not cancelable while work runs, so the dialog can only leave PROCESSING
                    // through the listener or onPause.
                    isCancelable = false

                    ViewAnimator.factory.create(confirmationContainer, AnimationType.ALPHA_OUT).apply { fillAfter = true }.start()
                    ViewAnimator.factory.create(waitingContainer, AnimationType.ALPHA_IN).start()
                    ViewAnimator.factory.create(resultContainer, AnimationType.ALPHA_OUT).apply { fillAfter = true }.start()
                }

                ProcessingState.RESULTS -> {
                    isCancelable = true

                    resultMessage.text = this@ProcessingDialog.resultMessage
                    resultMessage.setTextColor(ViewUtils2.getColorCompat(requireContext(), R.color.primaryTextColor))

                    ViewAnimator.factory.create(confirmationContainer, AnimationType.ALPHA_OUT).apply { fillAfter = true }.start()
                    ViewAnimator.factory.create(waitingContainer, AnimationType.ALPHA_OUT).apply { fillAfter = true }.start()

                    // Shows the confirm button here only when a confirm text was supplied.
                    setResultConfirmVisible(true)

                    ViewAnimator.factory.create(resultContainer, AnimationType.ALPHA_IN).start()
                }

                ProcessingState.START -> {
                    isCancelable = true

                    // Zero durations make the initial confirmation layout appear at once instead
                    // of animating.
                    ViewAnimator.factory.create(confirmationContainer, AnimationType.ALPHA_IN).apply { duration = 0 }.start()
                    ViewAnimator.factory.create(waitingContainer, AnimationType.ALPHA_OUT).apply { fillAfter = true; duration = 0 }.start()
                    ViewAnimator.factory.create(resultContainer, AnimationType.ALPHA_OUT).apply { fillAfter = true; duration = 0 }.start()
                }

                else -> {
                    isCancelable = true

                    ViewAnimator.factory.create(confirmationContainer, AnimationType.ALPHA_IN).apply { duration = 0 }.start()
                    ViewAnimator.factory.create(waitingContainer, AnimationType.ALPHA_OUT).apply { fillAfter = true; duration = 0 }.start()
                    ViewAnimator.factory.create(resultContainer, AnimationType.ALPHA_OUT).apply { fillAfter = true; duration = 0 }.start()
                }
            }
        }
    }

    /**
     * Notifies onCancelled unless the state is ERROR or there is no listener, then dismisses in
     * every case. The dismiss button calls it, and so does the negative button.
     */
    fun cancelDialog() {
        if (state != ProcessingState.ERROR && listener != null) {
            listener!!.onCancelled(result!!)
        }
        dismiss()
    }

    /**
     * Same guard as cancelDialog, but reports onConfirmed. Only the result confirm button calls
     * it.
     */
    private fun confirmDialog() {
        if (state != ProcessingState.ERROR && listener != null) {
            listener!!.onConfirmed(result!!)
        }
        dismiss()
    }

    /** The result's close button can be used. */
    fun enableClosingButton() {
        viewHolderBinder.withView { resultDismissButton.isEnabled = true }
    }

    /** Shows the result's close button. */
    fun showCloseButton() {
        viewHolderBinder.withView { resultDismissButton.visibility = View.VISIBLE }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On first creation there is no bundle, so the state starts as START and the message is
        // empty.
        this.state = savedInstanceState?.getSerializable(CurrentStateSavingKey) as ProcessingState? ?: ProcessingState.START
        this.resultMessage = savedInstanceState?.getString(ResultMessageSavingKey) ?: ""
    }

    override fun onDestroyView() {
        super.onDestroyView()

        viewHolderBinder.unbind()
    }

    override fun onPause() {
        super.onPause()

        // A run left mid-way is reported with the same identifier as onProcessingStarted and reset
        // to START, so the next onStart either starts again (autoStart) or shows the confirmation
        // once more.
        if (state === ProcessingState.PROCESSING) {
            listener!!.onProcessingInterrupted(result!!, requireArguments().getString(ProcessingIdentifierKey))
            state = ProcessingState.START
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putSerializable(CurrentStateSavingKey, this.state)
        outState.putString(ResultMessageSavingKey, this.resultMessage)
    }

    /**
     * Auto start fires only from START. For example, with autoStart true and a restored RESULTS
     * state, the results are simply redrawn.
     */
    override fun onStart() {
        super.onStart()

        if (state === ProcessingState.START && autoStart) {
            startProcessing()
        } else {
            updateViewState()
        }
    }

    /**
     * Each value parameter receives the dialog's result unchanged; identifier is the
     * ProcessingIdentifierKey argument and may be null.
     */
    interface ProcessingListener {
        fun onProcessingStarted(value: Any, identifier: String?)

        fun onProcessingInterrupted(value: Any, identifier: String?)

        fun onConfirmed(value: Any)

        fun onCancelled(value: Any)
    }

    /**
     * Each view is looked up on its first access and then kept.
     */
    class ProcessingViewHolder(view: View) : ActivityWrapper(view) {
        internal val confirmationContainer: View by lazy { findView(R.id.dialog_processing_confirmation_container) }
        internal val confirmMessage: TextView by lazy { findView(R.id.dialog_processing_confirm_message) as TextView }
        internal val confirmNegative: TextView by lazy { findView(R.id.dialog_processing_confirm_negative) as TextView }
        internal val confirmPositive: TextView by lazy { findView(R.id.dialog_processing_confirm_positive) as TextView }
        internal val waitingContainer: View by lazy { findView(R.id.dialog_processing_waiting_container) }
        internal val waitingMessage: TextView by lazy { findView(R.id.dialog_processing_waiting_message) as TextView }
        internal val resultContainer: View by lazy { findView(R.id.dialog_processing_result_container) }
        internal val resultMessage: TextView by lazy { findView(R.id.dialog_processing_result_message) as TextView }
        internal val resultConfirmButton: TextView by lazy { findView(R.id.dialog_processing_result_button_confirm) as TextView }
        /**
         * Defaults to true but is overwritten in buildDialog before any visibility change.
         */
        internal var resultConfirmEnabled = true
        internal val resultDismissButton: TextView by lazy { findView(R.id.dialog_processing_result_button_dismiss) as TextView }

        /**
         * Both flags must hold. For example, enabled but asked to hide gives GONE, and requested
         * but disabled also gives GONE.
         */
        fun setResultConfirmVisible(visible: Boolean) {
            if (resultConfirmEnabled && visible) {
                resultConfirmButton.visibility = View.VISIBLE
            } else {
                resultConfirmButton.visibility = View.GONE
            }
        }
    }

    enum class ProcessingState {
        ERROR,
        PROCESSING,
        RESULTS,
        START,
    }

    companion object {
        /** The dialog's steps, as its Java button listeners start them. */
        @JvmStatic
        fun startProcessingAction(dialog: ProcessingDialog) = dialog.startProcessing()

        /**
         * Exposes cancelDialog to Java as a static call taking the dialog.
         */
        @JvmStatic
        fun cancelDialog(dialog: ProcessingDialog) = dialog.cancelDialog()

        @JvmStatic
        fun confirmDialog(dialog: ProcessingDialog) = dialog.confirmDialog()

        /**
         * Keys used only in the saved instance state, separate from the argument keys below.
         */
        private val CurrentStateSavingKey = "CURRENT_STATE_SAVING_KEY"
        private val ResultMessageSavingKey = "RESULT_MESSAGE_SAVING_KEY"

        private val AutoStartKey = "AutoStartKey"
        private val AutoValidateKey = "AutoValidateKey"
        private val ResultConfirmKey = "RESULT_CONFIRM_KEY"
        private val ResultCloseKey = "RESULT_CLOSE_KEY"
    }
}
