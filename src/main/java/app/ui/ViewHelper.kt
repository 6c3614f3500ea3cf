package app.ui

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes
import com.google.android.material.snackbar.Snackbar

/** Small view helpers the click listeners call statically. */
object ViewHelper {

    @JvmStatic
    fun hideKeyboard(view: View?) = ViewUtils.hideKeyboard(view)

    /**
     * Shows text in a snackbar inside the container, with an action when both its label and
     * callback are given; an anchored snackbar sits above the container instead of over it.
     */
    @JvmStatic
    fun showSnackbar(
        activity: Activity,
        @IdRes containerId: Int,
        text: String,
        duration: Int,
        actionLabel: String?,
        action: (() -> Unit)?,
        anchored: Boolean,
    ) {
        val container = activity.findViewById<View>(containerId) ?: return
        val snackbar = Snackbar.make(container, text, duration)
        if (actionLabel != null && action != null) snackbar.setAction(actionLabel) { action() }
        if (anchored) snackbar.anchorView = container
        snackbar.show()
    }
}
