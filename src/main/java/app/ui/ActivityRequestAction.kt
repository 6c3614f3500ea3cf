/*
 * Invoking it asks BugReportManager to share a report from the held activity.
 */
package app.ui

import android.app.Activity

internal class ActivityRequestAction(
    private val activity: Activity,
) : () -> Unit {
    override fun invoke() {
        BugReportManager.shareReport(activity)
    }
}
