package app.ui2

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver

/**
 * Ties a view holder to the lifetime of its root view: bind creates the holder, unbind drops it,
 * and actions given in between reach the holder only while it is bound.
 */
class ViewBinding<T : ActivityWrapper> {

    private var content: T? = null
    private var laidOut = false
    private val pendingOnLayout = mutableListOf<() -> Unit>()

    val bound: Boolean
        get() = content != null

    /** The bound holder, null while unbound. */
    val holder: T?
        get() = content

    /**
     * True once a holder is bound: its views can be used (ToolProjectMenu builds its buttons right
     * after the bind).
     */
    val isReady: Boolean
        get() = content != null

    fun bind(root: View, savedInstanceState: Bundle?, factory: (View) -> T) {
        // A holder still bound to an earlier view is released first.
        unbind()
        val holder = factory(root)
        content = holder
        laidOut = root.isLaidOut
        holder.bindViews(savedInstanceState)
        holder.onBind(savedInstanceState)
        holder.restoreState(savedInstanceState)
        if (laidOut) {
            runPending()
        } else {
            root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // A later bind may have replaced this holder: only its own layout counts.
                    if (content === holder) {
                        laidOut = true
                        runPending()
                    }
                }
            })
        }
    }

    fun unbind() {
        val holder = content ?: return
        content = null
        laidOut = false
        holder.onRecycle()
        holder.clearViews()
        holder.release()
    }

    fun withContent(block: (T) -> Unit) {
        content?.let(block)
    }

    fun withView(block: T.() -> Unit) {
        content?.block()
    }

    fun <R> withContentOr(defaultValue: () -> R, block: (T, () -> R) -> R): R {
        val holder = content ?: return defaultValue()
        return block(holder, defaultValue)
    }

    /**
     * Runs the action now when the bound view is already laid out, otherwise after the next layout
     * of a bound view.
     */
    fun runOnLayout(action: () -> Unit) {
        if (content != null && laidOut) action() else pendingOnLayout.add(action)
    }

    private fun runPending() {
        val actions = pendingOnLayout.toList()
        pendingOnLayout.clear()
        actions.forEach { it() }
    }
}
