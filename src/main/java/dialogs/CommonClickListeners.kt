package dialogs

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import app.visualization.CartOpenAction

/** Click listeners shared by the screens' toolbars. */
object CommonClickListeners {

    /** Leaves the screen, as the back key does. */
    @JvmField
    val CLOSE = View.OnClickListener { view -> activityOf(view.context)?.onBackPressed() }

    /** Opens the step-by-step help of the screen. */
    @JvmField
    val INFO = View.OnClickListener { CartOpenAction() }

    private fun activityOf(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}
