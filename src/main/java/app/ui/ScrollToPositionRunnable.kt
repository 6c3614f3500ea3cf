/*
 * Runnable that first checks readiness and then either smooth-scrolls with CenterSmoothScroller or
 * jumps at once, before calling onScrolled.
 */
package app.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * If [isReady] returns true, scrolls [recycler] to [position] and then calls [onScrolled].
 */
internal class ScrollToPositionRunnable(
    private val isReady: () -> Boolean,
    private val smoothScroll: Boolean,
    private val recycler: RecyclerView,
    private val position: Int,
    private val onScrolled: (() -> Unit)?,
) : Runnable {
    override fun run() {
        // When not ready, it returns without scrolling and without calling onScrolled.
        if (!isReady()) return

        // The smooth path accepts any layout manager. The instant path casts to
        // LinearLayoutManager, so other managers throw, and it places the item 50 pixels from the
        // start edge.
        if (smoothScroll) {
            CenterSmoothScroller(recycler.context).apply {
                targetPosition = position
            }
                .let { recycler.layoutManager!!.startSmoothScroll(it) }
        } else {
            (recycler.layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(position, 50)
        }
        // This runs as soon as the scroll has started, so a smooth scroll may still be moving.
        onScrolled?.invoke()
    }
}
