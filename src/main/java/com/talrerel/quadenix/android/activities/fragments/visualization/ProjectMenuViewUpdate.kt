package com.talrerel.quadenix.android.activities.fragments.visualization

/**
 * Lays the project menu out again once all its buttons are in: the grid takes the rows the
 * buttons were given.
 */
object ProjectMenuViewUpdate : (ToolProjectMenu.MenuViewHolder) -> Unit {
    override fun invoke(holder: ToolProjectMenu.MenuViewHolder) {
        holder.menuContainer.rowCount = holder.rowIndex + 1
        holder.menuContainer.requestLayout()
    }
}
