/*
 * Shows the waiting, message or choice dialog for a DialogManager.DialogType, or starts the AR
 * loading help animation instead. invoke first turns LOADING_WITH_AR_HELP into LOADING when the
 * stored IS_AR_CORE_AVAILABLE flag is true. It then either posts the help animation or builds one
 * dialog fragment for the type. Next it sets whether the dialog can be cancelled, attaches a
 * dismiss listener that carries the callback, and shows the dialog under the tag WaitingDialogTag
 * followed by the type name. DismissWaitingDialog repeats the same conversion and looks dialogs up
 * by that same tag, so the two must change together.
 */
package app.listeners

import android.os.Bundle
import app.configurator.AppContext
import app.configurator.controller.DialogManager
import app.generic.Callback
import app.preferences.Preferences
import app.ui.FlavorStrings
import app.visualization.ConfirmWaitDialogListener
import app.visualization.DialogCallbackListener
import app.visualization.DialogRetryListener
import app.visualization.ProjectCreateDialogListener
import app.visualization.ProjectSaveDialogListener
import app.visualization.StoreFeedbackDialogListener
import com.talrerel.quadenix.android.casabianca.R
import dialog.BaseDialog
import dialog.ChoiceDialogFragment
import dialog.MessageDialogFragment
import dialog.ProcessingDialogFragment
import dialog.RatingDialogFragment
import dialog.StoreFeedbackDialogFragment

/**
 * callback may be null. In that case the dismiss listener falls back to hiding the dialog through
 * the app controller.
 */
internal class ShowWaitingDialog(
        private val owner: DialogHost,
        private val dialogType: DialogManager.DialogType,
        private val callback: Callback?
) : Function0<Unit> {

    override fun invoke() {
        @Suppress("UnnecessaryLocalVariable") val arHelp = DialogHost.arLoadingHelp(owner)
        val myActivity = owner.baseActivity!!
        val fm = owner.baseActivity!!.supportFragmentManager
        // This starts as the given callback and is replaced only for the message and choice types.
        var callbackFinal: Callback? = callback

        @Suppress("UnnecessaryLocalVariable")
        var finalType: DialogManager.DialogType = dialogType

        // All of the work below runs only while the AR loading help reports that it is visible.
        // Otherwise invoke returns without showing anything.
        if (arHelp.isVisible()) {
            // For example, LOADING_WITH_AR_HELP with IS_AR_CORE_AVAILABLE true becomes a plain
            // LOADING dialog. With the flag false, it stays and the animation plays.
            if (
                    finalType == DialogManager.DialogType.LOADING_WITH_AR_HELP &&
                    Preferences.getBoolean(
                            myActivity,
                            "IS_AR_CORE_AVAILABLE"
                    )
            ) {
                finalType = DialogManager.DialogType.LOADING
            }
            if (finalType == DialogManager.DialogType.LOADING_WITH_AR_HELP) {
                // The animation is deferred to the container's message queue. The !! makes a
                // missing container throw instead of being skipped.
                arHelp.views.container!!.post {
                    arHelp.playAnimation(myActivity)
                }
            } else {
                // This stays null only in the else branch, which throws, so the dialog!! below
                // holds for every handled type.
                var dialog: BaseDialog? = null
                // Callbacks of the message and choice dialogs are wrapped before being attached
                var needsWrap = false
                // Defaults to false, so the processing, saving, loading, screenshot, white page
                // photo and capture dialogs cannot be dismissed by back press or by touching
                // outside.
                var cancelable = false
                when (finalType) {
                    // The processing-style types differ only in their title string. SCREENSHOT and
                    // WHITE_PAGE_PHOTO use identical texts.
                    DialogManager.DialogType.PROCESSING ->
                        dialog = ProcessingDialogFragment.newInstance(
                                FlavorStrings.getFlavorString(myActivity, R.string.processing),
                                FlavorStrings.getFlavorString(myActivity, R.string.please_wait)
                        )
                    DialogManager.DialogType.SAVING ->
                        dialog = ProcessingDialogFragment.newInstance(
                                FlavorStrings.getFlavorString(myActivity, R.string.saving),
                                FlavorStrings.getFlavorString(myActivity, R.string.please_wait)
                        )
                    // A message dialog with a single OK button. It is cancellable and its callback
                    // is wrapped.
                    DialogManager.DialogType.MAXIMUM_CONFIG_REACHED -> {
                        dialog = MessageDialogFragment.newInstance(
                                FlavorStrings.getFlavorString(myActivity, R.string.warning),
                                FlavorStrings.getFlavorString(myActivity, R.string.sentence_furniture_limit),
                                FlavorStrings.getFlavorString(myActivity, android.R.string.ok)
                        ).also { it.setListener(DialogRetryListener) }
                        cancelable = true
                        needsWrap = true
                    }
                    DialogManager.DialogType.LOADING ->
                        dialog = ProcessingDialogFragment.newInstance(
                                FlavorStrings.getFlavorString(myActivity, R.string.loading),
                                FlavorStrings.getFlavorString(myActivity, R.string.please_wait)
                        )
                    DialogManager.DialogType.SCREENSHOT ->
                        dialog = ProcessingDialogFragment.newInstance(
                                FlavorStrings.getFlavorString(myActivity, R.string.saving_picture),
                                FlavorStrings.getFlavorString(myActivity, R.string.please_wait)
                        )
                    DialogManager.DialogType.WHITE_PAGE_PHOTO ->
                        dialog = ProcessingDialogFragment.newInstance(
                                FlavorStrings.getFlavorString(myActivity, R.string.saving_picture),
                                FlavorStrings.getFlavorString(myActivity, R.string.please_wait)
                        )
                    DialogManager.DialogType.CAPTURE ->
                        dialog = ProcessingDialogFragment.newInstance(
                                FlavorStrings.getFlavorString(myActivity, R.string.screen_shot),
                                FlavorStrings.getFlavorString(myActivity, R.string.please_wait)
                        )
                    DialogManager.DialogType.PROJECT_SAVED -> {
                        dialog = MessageDialogFragment.newInstance(
                                FlavorStrings.getFlavorString(myActivity, R.string.project),
                                FlavorStrings.getFlavorString(myActivity, R.string.sentence_success_saved),
                                FlavorStrings.getFlavorString(myActivity, android.R.string.ok)
                        ).also { it.setListener(ConfirmWaitDialogListener) }
                        cancelable = true
                        needsWrap = true
                    }
                    // PRICE_DETAILS is the only message dialog that gets no listener, so its
                    // behaviour on dismissal comes only from the dismiss listener.
                    DialogManager.DialogType.PRICE_DETAILS -> {
                        dialog = MessageDialogFragment.newInstance(
                                FlavorStrings.getFlavorString(myActivity, R.string.price),
                                FlavorStrings.getFlavorString(myActivity, R.string.sentence_price_info),
                                FlavorStrings.getFlavorString(myActivity, android.R.string.ok)
                        )
                        cancelable = true
                        needsWrap = true
                    }
                    // Built directly with a Bundle instead of a newInstance factory.
                    // CancelButtonKey is false here.
                    DialogManager.DialogType.RATING -> {
                        dialog = RatingDialogFragment().apply {
                            arguments = Bundle().apply {
                                putBoolean("CancelButtonKey", false)
                            }
                        }
                        cancelable = false
                    }
                    // All strings are resolved first and then handed over as Bundle arguments
                    // under fixed keys. NeedsConfirmationKey is always true here.
                    DialogManager.DialogType.STORE_FEEDBACK -> {
                        val title = FlavorStrings.getFlavorString(myActivity, R.string.website_in_menu)
                        val message = FlavorStrings.getFlavorString(myActivity, R.string.sentence_store_feedback_message)
                        val positiveText = FlavorStrings.getFlavorString(myActivity, R.string.yes)
                        val negativeText = FlavorStrings.getFlavorString(myActivity, R.string.no)
                        val neutralText = FlavorStrings.getFlavorString(myActivity, R.string.sentence_change_customer)
                        val url = FlavorStrings.getFlavorString(myActivity, R.string.web_link)
                        val finalButtonText = FlavorStrings.getFlavorString(myActivity, R.string.exit)
                        dialog = StoreFeedbackDialogFragment().apply {
                            arguments = Bundle().apply {
                                putString("TitleKey", title)
                                putString("ConfirmationMessageKey", message)
                                putString("PositiveTextKey", positiveText)
                                putString("NegativeTextKey", negativeText)
                                putString("NeutralTextKey", neutralText)
                                putString("UrlKey", url)
                                putString("FinalButtonTextKey", finalButtonText)
                                putBoolean("NeedsConfirmationKey", true)
                            }
                            listener = StoreFeedbackDialogListener
                        }
                        cancelable = false
                    }
                    // Unlike the other processing dialogs, newInstance gets a third argument of
                    // true, while the fragment itself still cannot be cancelled.
                    DialogManager.DialogType.PROCESSING_CANCELABLE -> {
                        dialog = ProcessingDialogFragment.newInstance(
                                FlavorStrings.getFlavorString(myActivity, R.string.processing),
                                FlavorStrings.getFlavorString(myActivity, R.string.please_wait),
                                true
                        )
                        cancelable = false
                    }
                    // The two choice dialogs share their first argument of false, their title and
                    // their save and close buttons. They differ in message and listener.
                    DialogManager.DialogType.PROJECT_NEEDS_CREATION -> {
                        dialog = ChoiceDialogFragment.newInstance(
                                false,
                                FlavorStrings.getFlavorString(myActivity, R.string.project),
                                FlavorStrings.getFlavorString(myActivity, R.string.sentence_project_needs_creation),
                                FlavorStrings.getFlavorString(myActivity, R.string.save),
                                FlavorStrings.getFlavorString(myActivity, R.string.close)
                        ).also { it.setListener(ProjectCreateDialogListener) }
                        cancelable = true
                        needsWrap = true
                    }
                    DialogManager.DialogType.PROJECT_NEEDS_SAVING -> {
                        dialog = ChoiceDialogFragment.newInstance(
                                false,
                                FlavorStrings.getFlavorString(myActivity, R.string.project),
                                FlavorStrings.getFlavorString(myActivity, R.string.sentence_project_needs_saving),
                                FlavorStrings.getFlavorString(myActivity, R.string.save),
                                FlavorStrings.getFlavorString(myActivity, R.string.close)
                        ).also { it.setListener(ProjectSaveDialogListener) }
                        cancelable = true
                        needsWrap = true
                    }
                    else ->
                        throw IllegalArgumentException("Unsupported dialog type : $finalType")
                }
                dialog!!.setCancelable(cancelable)
                // Only types that set needsWrap get the result of toUiThread. All others keep the
                // callback exactly as it was given.
                if (needsWrap) {
                    callbackFinal = callback?.toUiThread()
                }
                // A cancel runs the callback; without one it releases the dialog, as an answer's flow does.
                dialog.dismissListener = DialogCallbackListener(callbackFinal ?: Callback { AppContext.controller().dialogs.hideDialog(dialogType) })
                // The tag uses the converted type, for example WaitingDialogTagLOADING, so that
                // DismissWaitingDialog finds the dialog under the same name.
                dialog.show(fm, "WaitingDialogTag${finalType.name}")
                // Commits the show transaction right away, so a findFragmentByTag call made
                // immediately afterwards already sees this dialog.
                fm.executePendingTransactions()
            }
        }
    }
}
