/*
 * Builds one menu button with its text and start icon and places it in the grid at the cursor the
 * shared view holder keeps; each builder or divider adder called with that holder moves the
 * cursor, so they must be called in display order.
 */
package app.visualization

import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.gridlayout.widget.GridLayout
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolProjectMenu
import com.talrerel.quadenix.android.util.views.TalrerelButton
import visualization.PlainAttributes

/**
 * Adds a button of the project menu at the next free cell of its grid, spanning [columnSize]
 * columns; a small button spans one column.
 */
class ProjectMenuButtonBuilder(
    private val columnSize: Int,
    private val small: Boolean,
    private val inflater: LayoutInflater,
    private val menuContainer: GridLayout,
    @StringRes private val name: Int,
    @DrawableRes private val drawable: Int,
) : (ToolProjectMenu.MenuViewHolder) -> TalrerelButton {
    override fun invoke(holder: ToolProjectMenu.MenuViewHolder): TalrerelButton {
        val span = if (small) 1 else columnSize
        holder.advanceCell(span, false)
        val button = TalrerelButton(inflater.context, PlainAttributes.create())
        button.setText(name)
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0)
        val params = GridLayout.LayoutParams(
            GridLayout.spec(holder.rowIndex),
            GridLayout.spec(holder.columnIndex, span, 1f),
        )
        // Zero width with weight 1 lets the grid stretch the button over its spanned columns.
        params.width = 0
        menuContainer.addView(button, params)
        // With columnSize 3, a small button placed at column 0 leaves the next item starting at
        // column 1.
        holder.columnIndex += span
        return button
    }
}
