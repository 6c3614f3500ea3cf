package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recycler.items.CategoryItem
import holder.SelectableViewHolder
import items.AdapterItem
import items.ExpandableItem
import touch.DragHelper

/**
 * RecyclerView adapter over a list of items that make their own holders: the view type of a row is
 * the layout resource of its item. Keeps the selection (by position, under a mode), expands and
 * collapses ExpandableItems and reports clicks to its listeners.
 */
abstract class ItemAdapter<T : CategoryItem<*, *>> : RecyclerView.Adapter<SelectableViewHolder>() {

    fun interface OnItemClickListener {
        /** Returns true when the click changed the row's selection. */
        fun onItemClick(view: View, position: Int): Boolean
    }

    fun interface OnItemLongClickListener {
        fun onItemLongClick(position: Int)
    }

    /** Redraws the row that stands as sticky header. */
    inner class StickyHeaderHelper {
        fun updateHeader() {
            if (stickyPosition >= 0 && stickyPosition < items.size) notifyItemChanged(stickyPosition)
        }
    }

    @JvmField
    val items: MutableList<T> = ArrayList()

    @JvmField
    var itemClickListener: OnItemClickListener? = null

    @JvmField
    var itemLongClickListener: OnItemLongClickListener? = null

    /** Selection mode: MODE_IDLE, MODE_SINGLE or MODE_MULTI. */
    @JvmField
    var mode: Int = MODE_IDLE

    @JvmField
    var dragHelper: DragHelper? = null

    @JvmField
    val stickyHeaderHelper = StickyHeaderHelper()

    @JvmField
    var headersSticky = false

    @JvmField
    var stickyPosition = RecyclerView.NO_POSITION

    /** The recycler this adapter is attached to; set in onAttachedToRecyclerView. */
    lateinit var recyclerView: RecyclerView

    /** True while an expandable item is selected: then only items up to selectedLevel expand. */
    @JvmField
    var parentSelected = false

    @JvmField
    var selectedLevel = -1

    /** Whether expanding an item also expands its expandable sub items. */
    @JvmField
    var recursiveExpand = false

    @JvmField
    val scrollableHeaders: MutableList<T> = ArrayList()

    @JvmField
    val scrollableFooters: MutableList<T> = ArrayList()

    private val selectedPositions = LinkedHashSet<Int>()

    // region items

    open fun getItem(position: Int): T? = items.getOrNull(position)

    open fun indexOf(item: CategoryItem<*, *>?): Int = items.indexOfFirst { it == item }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].getLayoutRes()

    /** Moves an item, as a drag does. Returns false when a position is out of the list. */
    fun moveItem(from: Int, to: Int): Boolean {
        if (from !in items.indices || to !in items.indices) return false
        items.add(to, items.removeAt(from))
        notifyItemMoved(from, to)
        return true
    }

    // endregion

    // region holders

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableViewHolder {
        val item = items.firstOrNull { it.getLayoutRes() == viewType }
            ?: throw IllegalStateException("No item for view type $viewType")
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return item.createViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: SelectableViewHolder, position: Int) =
        onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(holder: SelectableViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.content().isActivated = isSelected(position)
        items[position].bindViewHolder(this, holder, position, payloads)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    // endregion

    // region selection

    open fun isEnabled(position: Int): Boolean = getItem(position)?.isEnabled ?: false

    open fun isSelectable(position: Int): Boolean = getItem(position)?.isSelectable ?: false

    fun isSelected(position: Int): Boolean = selectedPositions.contains(position)

    fun selectedCount(): Int = selectedPositions.size

    fun selectedPositions(): List<Int> = ArrayList(selectedPositions)

    fun setSelectionMode(mode: Int) {
        // Leaving a multiple selection for a single one keeps no more than one position.
        if (mode == MODE_IDLE) clearAll()
        else if (mode == MODE_SINGLE && selectedPositions.size > 1) clearAll()
        this.mode = mode
    }

    /** Flips the selection of position. In single mode any other selected position is cleared. */
    fun toggle(position: Int) {
        if (position < 0) return
        if (selectedPositions.remove(position)) return
        if (mode == MODE_SINGLE) {
            val previous = ArrayList(selectedPositions)
            selectedPositions.clear()
            for (p in previous) notifyItemChanged(p, Payload.SELECTION)
        }
        selectedPositions.add(position)
    }

    fun clearAll() {
        val previous = ArrayList(selectedPositions)
        selectedPositions.clear()
        for (p in previous) notifyItemChanged(p, Payload.SELECTION)
    }

    // endregion

    // region sticky headers

    fun getStickyPosition(): Int = stickyPosition

    fun areHeadersSticky(): Boolean = headersSticky

    // endregion

    // region expansion

    fun isExpanded(position: Int): Boolean = (getItem(position) as? ExpandableItem)?.isExpanded ?: false

    fun hasSubItems(expandable: ExpandableItem): Boolean = expandable.subItems.isNotEmpty()

    /** The sub items of expandable; with visibleOnly, those that are enabled. */
    @Suppress("UNCHECKED_CAST")
    fun getSubItemList(expandable: ExpandableItem, visibleOnly: Boolean): List<T> =
        (if (visibleOnly) expandable.subItems.filter { it.isEnabled } else expandable.subItems) as List<T>

    /**
     * Expands item, shown at position: its sub items are inserted right after it. Returns true when
     * the item was expanded by this call. With init, no row is notified (the list is being built).
     */
    @Suppress("UNCHECKED_CAST")
    fun expand(position: Int, item: AdapterItem, init: Boolean): Boolean {
        if (item !is ExpandableItem || item.isExpanded || !hasSubItems(item)) return false
        if (parentSelected && item.expansionLevel > selectedLevel) return false
        val subItems = getSubItemList(item, true)
        items.addAll(position + 1, subItems)
        item.isExpanded = true
        if (!init) {
            notifyItemChanged(position, Payload.EXPANDED)
            notifyItemRangeInserted(position + 1, subItems.size)
        }
        if (recursiveExpand) {
            var offset = 0
            for (sub in subItems) {
                offset++
                val before = items.size
                if (expand(position + offset, sub, init)) offset += items.size - before
            }
        }
        return true
    }

    /** Collapses the expanded item at position, taking its sub items (at any depth) out of the list. */
    fun collapse(position: Int, notify: Boolean): Int {
        val item = getItem(position) as? ExpandableItem ?: return 0
        if (!item.isExpanded) return 0
        var removed = 0
        for ((i, sub) in getSubItemList(item, true).withIndex()) {
            if (sub is ExpandableItem && sub.isExpanded) removed += collapse(position + 1 + i, notify)
        }
        val count = getSubItemList(item, true).size
        repeat(count) { items.removeAt(position + 1) }
        item.isExpanded = false
        if (notify) {
            notifyItemChanged(position, Payload.COLLAPSED)
            notifyItemRangeRemoved(position + 1, count)
        }
        return removed + count
    }

    /** Redraws expandable when it is one of the scrollable items (headers or footers) given. */
    fun updateScrollableItems(scrollableItems: List<T>, expandable: ExpandableItem): Boolean {
        if (scrollableItems.none { it === expandable }) return false
        val position = items.indexOfFirst { it === expandable }
        if (position >= 0) notifyItemChanged(position)
        return position >= 0
    }

    // endregion

    companion object {
        const val MODE_IDLE = 0
        const val MODE_SINGLE = 1
        const val MODE_MULTI = 2
    }
}
