/*
 * Callable that opens the bug report share chooser for its activity.
 */
package app.ui

import android.app.Activity

class ShareActionFunction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        BugReportManager.shareReport(activity)
    }
}
