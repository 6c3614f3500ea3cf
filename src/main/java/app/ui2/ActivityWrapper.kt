package app.ui2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes

/**
 * Holds the views of one inflated layout (a fragment's, a dialog's, a list row's) and the activity
 * that shows them. Subclasses look their views up lazily through findView.
 */
open class ActivityWrapper(val root: View) {

    val context: Context
        get() = root.context

    val resources: Resources
        get() = root.resources

    /**
     * The activity the root view was inflated in, found by unwrapping the view's context.
     */
    val activity: Activity
        get() {
            var current: Context? = root.context
            while (current is ContextWrapper) {
                if (current is Activity) return current
                current = current.baseContext
            }
            throw IllegalStateException("The view is not attached to an activity")
        }

    fun <T : View> findView(@IdRes id: Int): T =
        root.findViewById(id) ?: throw IllegalArgumentException("No view with id " + resources.getResourceName(id))

    fun <T : View> findViewById(@IdRes id: Int): T = findView(id)

    fun <T : View> bindView(@IdRes id: Int): T = findView(id)

    /*
     * Lifecycle hooks, called by ViewBinding: when the holder is bound to its root view, bindViews,
     * onBind and restoreState, in that order, with the state saved before, if any; when it is
     * unbound, onRecycle, then clearViews. Each does nothing unless a holder needs it.
     */

    open fun bindViews(savedInstanceState: Bundle?) {
    }

    open fun onBind(state: Bundle?) {
    }

    open fun restoreState(bundle: Bundle?) {
    }

    open fun onRecycle() {
    }

    open fun clearViews() {
    }
}
