/*
 * Tracks which waiting dialogs are open and counts the show requests for each type, so a dialog
 * shown by several callers closes only when the last of them hides it. showDialog claims a count.
 * On the first claim it asks AppContext.ui() to show the dialog, and while dialogs are enabled it
 * first releases one claim of every other open dialog. hideDialog releases a claim and dismisses
 * the dialog on the last one. Both do their work through controllerOp under one lock, and only
 * while the controller's pendingMode is null. dialogs holds the shown types and dialogCounts their
 * claim counts; removeDialog clears both entries for one type and reset clears both entirely.
 */
package app.configurator.controller

import analytics.Analytics
import analytics.AnalyticsEvent
import app.configurator.AppContext
import app.configurator2.ConfiguratorController
import app.configurator2.ControllerBase
import app.engagement.EngagementType as FeedbackMode
import app.generic.Callback
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListSet
import toolbox.Toolbox

class DialogManager : ControllerBase() {
    enum class DialogType {
        CAPTURE,
        LOADING,
        LOADING_WITH_AR_HELP,
        MAXIMUM_CONFIG_REACHED,
        PRICE_DETAILS,
        PROCESSING,
        PROCESSING_CANCELABLE,
        PROJECT_NEEDS_CREATION,
        PROJECT_NEEDS_SAVING,
        PROJECT_SAVED,
        RATING,
        SAVING,
        SCREENSHOT,
        STORE_FEEDBACK,
        WHITE_PAGE_PHOTO
    }

    /**
     * Ordered by the enum's declaration order, and its iterators tolerate the removals made while
     * hideAllDialogs and hideOtherDialogs walk it.
     */
    private val dialogs: ConcurrentSkipListSet<DialogType> = ConcurrentSkipListSet()

    /** The dialogs currently shown. */
    val openedDialogs: MutableSet<DialogType>
        get() = dialogs
    /**
     * Number of outstanding show requests per type; a missing key means zero.
     */
    private val dialogCounts: ConcurrentHashMap<DialogType, Int> = ConcurrentHashMap()
    private val lock = Any()

    /**
     * While false, hide requests only set pendingDismiss and nothing is dismissed; showing is not
     * gated by it.
     */
    var dialogsEnabled: Boolean = false
    var pendingDismiss = false
    /**
     * Cleared once the AR help loading dialog has been removed, so that variant appears at most
     * once until reset.
     */
    private var arHelpAvailable = true

    /**
     * False both when controllerOp yields null and when the configuration is not loaded.
     */
    private val isControllerLoaded: Boolean
        get() = controllerOp(IsLoadedPredicate) ?: false

    /** Puts the toolbox in [mode] for the dialogs: NO_TOOLBOX closes its panel. */
    fun setToolboxMode(mode: Toolbox.Mode) {
        // Only NO_TOOLBOX has an effect; any other mode leaves the toolbox untouched.
        if (mode == Toolbox.Mode.NO_TOOLBOX) controllerOp { c: ConfiguratorController -> c.toolbox.closePanel() }
    }

    fun hideDialog(type: DialogType) {
        if (dialogsEnabled) {
            synchronized(lock) {
                // If pendingMode is set, no claim is released; otherwise the dialog is removed
                // only on the last claim, e.g. after two shows the first hide leaves a count of 1
                // and the dialog open. A type never shown also counts as released and goes through
                // removeDialog.
                val callback = { c: ConfiguratorController ->
                    if (c.pendingMode == null && releaseDialog(
                            type
                        )
                    ) {
                        removeDialog(type)
                    }
                }
                controllerOp(callback)
            }
        } else {
            pendingDismiss = true
        }
    }

    fun hideAllDialogs() {
        // Each open type gives up one claim only, so a dialog shown twice stays open after one
        // pass.
        for (type in dialogs) {
            hideDialog(type)
        }
    }

    private fun removeDialog(type: DialogType) {
        // Once the AR help variant closes, showDialogForMode falls back to the plain LOADING
        // dialog.
        if (type === DialogType.LOADING_WITH_AR_HELP) {
            arHelpAvailable = false
        }
        AppContext.ui().dismissWaitingDialog(type)
        dialogCounts.remove(type)
        dialogs.remove(type)
    }

    fun showDialog(type: DialogType, callback: Callback?) {
        synchronized(lock) {
            val action = { c: ConfiguratorController ->
                if (c.pendingMode == null) {
                    // Only the first claim displays the dialog; later claims just raise the count,
                    // e.g. a second show of SAVING sets it to 2 with no new UI call.
                    if (claimDialog(type)) {
                        // Gives up one claim on every other open dialog, so one requested once is
                        // replaced while one requested twice stays.
                        hideOtherDialogs(type)
                        AppContext.ui()
                            .showWaitingDialog(type, callback, isControllerLoaded)
                        dialogs.add(type)
                    }
                }
                Unit
            }
            controllerOp(action)
        }
    }

    fun showDialogForMode(newMode: Mode3d, callback: Callback?) {
        // Modes that use the camera get the AR help variant, with no callback, as long as it is
        // still available.
        if (arHelpAvailable && newMode.useCamera()) {
            showDialog(DialogType.LOADING_WITH_AR_HELP, callback = null)
        } else {
            // Cancelling the loading dialog hides it before the caller's callback runs.
            showDialog(DialogType.LOADING, Callback {
                hideDialog(DialogType.LOADING)
                callback?.call()
            })
        }
    }

    fun showProcessing(cancelable: Boolean) {
        showDialog(
            if (cancelable) DialogType.PROCESSING_CANCELABLE else DialogType.PROCESSING,
            callback = null
        )
    }

    fun showSaving() {
        showDialog(DialogType.SAVING, callback = null)
    }

    fun showModeDialog(mode: FeedbackMode) {
        val dialog = when (mode) {
            FeedbackMode.APP_RATING -> DialogType.RATING
            FeedbackMode.STORE_FEEDBACK -> DialogType.STORE_FEEDBACK
        }
        showDialog(dialog, callback = null)
    }

    /** Tracks that a dialog of [type] was shown. */
    fun trackDialog(type: DialogType) {
        // The action is the lowercase enum name, e.g. PRICE_DETAILS is sent as price_details.
        Analytics.track(AnalyticsEvent.EventData.EventDataFactory.action {
            setCategory(AnalyticsEvent.EventCategory.APPLICATION.analyticsKey)
            setAction(type.name.lowercase())
        })
    }

    fun hasDialogs(): Boolean {
        return dialogs.isNotEmpty()
    }

    /**
     * Only clears the bookkeeping and drops the controller; it makes no UI calls, and
     * arHelpAvailable becomes true again.
     */
    override fun reset() {
        dialogs.clear()
        dialogCounts.clear()
        arHelpAvailable = true
        pendingDismiss = false
        controller = null
    }

    fun onLoadingFinished() {
        // The AR help variant is hidden only once the UI reports it is ready to close; otherwise
        // it stays open.
        if (dialogs.contains(DialogType.LOADING_WITH_AR_HELP)) {
            if (AppContext.ui().isReadyToClose()) {
                hideDialog(DialogType.LOADING_WITH_AR_HELP)
            }
        } else {
            hideDialog(DialogType.LOADING)
        }
    }

    // Returns true when the last pending request for the dialog is released
    fun releaseDialog(type: DialogType): Boolean {
        // Decrements and reports true when the count was at most 1: a count of 2 becomes 1 and
        // returns false, while 1 or a missing entry is removed and returns true.
        var count = dialogCounts[type] ?: 0
        val dismiss = count <= 1
        if (--count > 0) {
            dialogCounts[type] = count
        } else {
            dialogCounts.remove(type)
        }
        return dismiss
    }

    // Returns true when this is the first request for the dialog
    private fun claimDialog(type: DialogType): Boolean {
        // Increments the count and returns true only when it was 0 beforehand.
        var count = dialogCounts[type] ?: 0
        val show = count == 0
        dialogCounts[type] = ++count
        return show
    }

    private fun hideOtherDialogs(type: DialogType) {
        if (dialogsEnabled) {
            // When reached from showDialog's action on the thread that already holds lock, this
            // re-entry does not block, since JVM monitors are reentrant.
            synchronized(lock) {
                for (otherType in dialogs) {
                    if (otherType !== type && releaseDialog(otherType)) {
                        removeDialog(otherType)
                    }
                }
            }
        } else {
            pendingDismiss = true
        }
    }
}
