package app.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Item decoration that knows which view types take a whole row (headers, footers): RecyclerSetup
 * fills fullSpanViews when it installs the decoration.
 */
abstract class SpanAwareDecoration : RecyclerView.ItemDecoration() {
    val fullSpanViews: MutableSet<Int> = HashSet()

    protected fun isFullSpan(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter
        return position != RecyclerView.NO_POSITION && adapter != null && fullSpanViews.contains(adapter.getItemViewType(position))
    }
}

/**
 * Spacing of spacing pixels between rows: half of it on each side of every row, none around
 * full-span rows.
 */
class SpacingDecoration(private val spacing: Int) : SpanAwareDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isFullSpan(view, parent)) {
            outRect.set(0, 0, 0, 0)
        } else {
            val half = spacing / 2
            outRect.set(half, half, half, half)
        }
    }
}
