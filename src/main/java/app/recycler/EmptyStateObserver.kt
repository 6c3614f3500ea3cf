package app.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.AnimationBuilder
import app.ui.AnimationMode
import app.ui.AnimationType

/**
 * Fades the empty view in while the adapter has no rows of content and out once it has some.
 */
class EmptyStateObserver(private val emptyView: View, private val recyclerView: RecyclerView) : ChildListAdapter.SelectionCallback {
    override fun updateEmptyState(empty: Boolean) {
        AnimationBuilder.of(emptyView, if (empty) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT)
            .setAnimType(if (recyclerView.isAttachedToWindow) AnimationMode.ANIMATE else AnimationMode.INSTANT)
            .start()
    }
}
