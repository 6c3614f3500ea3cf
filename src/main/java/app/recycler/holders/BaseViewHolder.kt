package app.recycler.holders

import adapter.ItemAdapter
import android.view.View
import app.ui.AnimationBuilder
import app.ui.AnimationMode
import app.ui.AnimationType
import com.talrerel.quadenix.android.casabianca.R
import holder.ClickableHolder
import items.ExpandableItem

/**
 * Holder of the app's adapters. A click on a row with an expand layout folds or unfolds it; while
 * the adapter is in a selection mode, a click flips the row's selection; then [ClickableHolder]
 * expands an expandable item's sub items. The selection shows
 * through the row's item_selection view when the layout has one, else through the activated state.
 */
open class BaseViewHolder(itemView: View, adapter: ItemAdapter<*>) : ClickableHolder(itemView, adapter, false) {

    /** Layout shown while the row is expanded; null for rows that do not expand. */
    var expandedLayout: View? = null

    var expandLayout: View?
        get() = expandedLayout
        set(value) {
            expandedLayout = value
        }

    private val selectionView: View? = itemView.findViewById(R.id.item_selection)

    /** The row's own view (inside the wrapper when the holder wraps it). */
    val contentView: View
        get() = content()

    fun adapterPosition(): Int = position()

    /** The adapter's item at position, or null when there is none. */
    fun itemAt(position: Int): Any? = adapterHost.getItem(position)

    /** Flips the selection of the row at position and returns the new state. */
    open fun toggleSelected(position: Int): Boolean {
        adapterHost.toggle(position)
        return adapterHost.isSelected(position)
    }

    /** Flips the expansion of the row at position and returns the new state. */
    open fun toggleExpanded(position: Int): Boolean {
        val item = adapterHost.getItem(position) as? ExpandableItem ?: return false
        item.isExpanded = !item.isExpanded
        return item.isExpanded
    }

    /** Unfolds the expanded layout, animated or at once. */
    fun expand(mode: AnimationMode) {
        val layout = expandedLayout ?: return
        AnimationBuilder.of(layout, AnimationType.EXPAND_HEIGHT).setAnimType(mode).start()
    }

    /** Folds the expanded layout, animated or at once. */
    fun collapse(mode: AnimationMode) {
        val layout = expandedLayout ?: return
        AnimationBuilder.of(layout, AnimationType.COLLAPSE_HEIGHT).setAnimType(mode).start()
    }

    fun showSelected(mode: AnimationMode) = showSelection(true, mode)

    fun hideSelected(mode: AnimationMode) = showSelection(false, mode)

    private fun showSelection(selected: Boolean, mode: AnimationMode) {
        val view = selectionView
        if (view == null) {
            content().isActivated = selected
            return
        }
        AnimationBuilder.of(view, if (selected) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT)
            .setAnimType(mode)
            .start()
    }

    override fun onClick(view: View) {
        val position = position()
        if (adapterHost.isEnabled(position)) {
            if (adapterHost.mode != ItemAdapter.MODE_IDLE) {
                if (toggleSelected(position)) showSelected(AnimationMode.ANIMATE) else hideSelected(AnimationMode.ANIMATE)
            } else {
                if (expandedLayout != null) {
                    if (toggleExpanded(position)) expand(AnimationMode.ANIMATE) else collapse(AnimationMode.ANIMATE)
                }
            }
        }
        super.onClick(view)
    }
}
