package app.ui2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import com.talrerel.quadenix.android.casabianca.R

/**
 * Holds the views of one inflated layout (a fragment's, a dialog's, a list row's) and the activity
 * that shows them. Subclasses look their views up lazily through findView.
 */
open class ActivityWrapper(@JvmField val root: View) {

    /** The root view, under the name list holders give it. */
    val itemView: View
        get() = root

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

    fun <T : View> find(@IdRes id: Int): T = findView(id)

    /** True on the tablet layouts. */
    val isTablet: Boolean
        get() = resources.getBoolean(R.bool.is_tablet)

    /*
     * Lifecycle hooks, called by ViewBinding: when the holder is bound to its root view, bindViews,
     * onBind and restoreState, in that order, with the state saved before, if any; when it is
     * unbound, onRecycle, clearViews, then release. Each does nothing unless a holder needs it.
     */

    open fun bindViews(savedInstanceState: Bundle?) {
        onCreate(savedInstanceState)
    }

    /** Finds the holder's views; called by [bindViews] unless a holder overrides that. */
    open fun onCreate(savedInstanceState: Bundle?) {
    }

    open fun onBind(state: Bundle?) {
        setUp(state)
    }

    /** Sets the holder up once bound; called by [onBind] unless a holder overrides that. */
    open fun setUp(bundle: Bundle?) {
    }

    open fun restoreState(bundle: Bundle?) {
        onRestore(bundle)
    }

    /** Restores the holder's state; called by [restoreState] unless a holder overrides that. */
    open fun onRestore(restored: Bundle?) {
    }

    open fun onRecycle() {
        tearDown()
    }

    /** Undoes [setUp]; called by [onRecycle] unless a holder overrides that. */
    open fun tearDown() {
    }

    open fun clearViews() {
        clear()
    }

    /** Empties what the holder filled in; called by [clearViews] unless a holder overrides that. */
    open fun clear() {
    }

    /**
     * Frees what the holder keeps beyond its views (listeners, subscriptions); called last when unbound.
     */
    open fun release() {
        onDestroy()
    }

    /** Drops what the holder refers to; called by [release] unless a holder overrides that. */
    open fun onDestroy() {
    }

    /**
     * Closes what the holder shows on top of its views (a panel, a title bar); nothing by default.
     */
    open fun close() {
    }
}
