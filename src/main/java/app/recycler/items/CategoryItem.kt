package app.recycler.items

import adapter.ItemAdapter
import android.view.View
import holder.SelectableViewHolder

/**
 * An item of a ChildListAdapter: a row holding item (of type T), or a header or footer spacer row
 * with no content, of the given height (the room the screen's bars take over the list). VH is the
 * holder class the item makes. Two items are equal when they are of the same class and type and
 * hold equal content (spacers: the same height), so adapter.indexOf(new item for x) finds the row
 * of x.
 */
abstract class CategoryItem<T, VH : SelectableViewHolder> : items.AdapterItem {

    enum class Type {
        HEADER,
        FOOTER,
        OTHER
    }

    val type: Type

    var item: T?

    /** Height in pixels of a header or footer spacer (0: its layout's own height); 0 for an OTHER row. */
    val spacerHeight: Int

    var isEnabled: Boolean = true

    var isSelectable: Boolean

    override var isDraggable: Boolean = false

    constructor(item: T) {
        type = Type.OTHER
        this.item = item
        spacerHeight = 0
        isSelectable = true
    }

    /**
     * A header (isHeader) or footer spacer of the given height; it is selectable only when asked.
     */
    constructor(isHeader: Boolean, height: Int, selectable: Boolean = false) {
        type = if (isHeader) Type.HEADER else Type.FOOTER
        item = null
        spacerHeight = height
        isSelectable = selectable
    }

    /** The content of an OTHER row, the same as item (null for a header or footer row). */
    @Suppress("UNCHECKED_CAST")
    val content: T
        get() = item as T

    @Suppress("UNCHECKED_CAST")
    fun content(): T = item as T

    /** Layout of the row, also its view type in the adapter. */
    abstract fun getLayoutRes(): Int

    abstract fun createViewHolder(view: View, adapter: ItemAdapter<*>): VH

    abstract fun bindViewHolder(adapter: ItemAdapter<*>, holder: SelectableViewHolder, position: Int, payloads: List<Any>)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoryItem<*, *> || other.javaClass != javaClass || other.type != type) return false
        return if (type == Type.OTHER) other.item == item else other.spacerHeight == spacerHeight
    }

    override fun hashCode(): Int = 31 * type.hashCode() + (if (type == Type.OTHER) item?.hashCode() ?: 0 else spacerHeight)
}
