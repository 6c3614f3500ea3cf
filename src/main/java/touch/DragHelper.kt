package touch

import adapter.ItemAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import holder.SelectableViewHolder

/**
 * Lets the user drag the adapter's draggable items to another position. Attach it with
 * ItemTouchHelper(dragHelper).attachToRecyclerView(recycler).
 */
class DragHelper(private val adapter: ItemAdapter<*>) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (viewHolder is SelectableViewHolder && viewHolder.isDraggableItem)
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
        else 0

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
        adapter.moveItem(viewHolder.adapterPosition, target.adapterPosition)

    // Swiping is not enabled by getMovementFlags, so nothing is ever swiped away.
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun isLongPressDragEnabled(): Boolean = true
}
