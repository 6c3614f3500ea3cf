/*
 * Closes what ShowWaitingDialog opened for a dialog type. LOADING_WITH_AR_HELP is first turned
 * into LOADING when the stored IS_AR_CORE_AVAILABLE flag is true, which is the same rule the show
 * side uses. The AR case then removes the help image from its container. Every other type
 * dismisses the dialog fragment that is found by its tag.
 */
package app.listeners

import android.view.View
import app.configurator.controller.DialogManager
import app.preferences.Preferences
import com.talrerel.quadenix.android.casabianca.R
import dialog.BaseDialog

internal class DismissWaitingDialog(
        private val owner: DialogHost,
        private val dialogType: DialogManager.DialogType
) : Function0<Unit> {

    override fun invoke() {
        @Suppress("UnnecessaryLocalVariable") val arHelp = DialogHost.arLoadingHelp(owner)
        val myActivity = owner.baseActivity!!

        @Suppress("UnnecessaryLocalVariable")
        var finalType: DialogManager.DialogType = dialogType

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
            val container = arHelp.views.container
            val helpView = container?.findViewById<View>(
                    R.id.fragment_visualization_help_ar_loadingimage
            )
            // The removal is posted to the view's queue. If the container or the image is missing,
            // nothing happens.
            helpView?.post {
                container?.removeView(helpView)
            }
        } else {
            // The tag is built as in ShowWaitingDialog, so LOADING gives WaitingDialogTagLOADING.
            // If no fragment is found, nothing happens.
            val dialog = myActivity.supportFragmentManager.findFragmentByTag(
                    "WaitingDialogTag${finalType.name}"
            ) as BaseDialog?
            if (dialog != null) {
                // Calling dismiss after the state has been saved throws IllegalStateException, so
                // a dialog that is not resumed is dismissed while allowing state loss.
                if (dialog.isResumed) {
                    dialog.dismiss()
                } else {
                    dialog.dismissAllowingStateLoss()
                }
            }
        }
    }
}
