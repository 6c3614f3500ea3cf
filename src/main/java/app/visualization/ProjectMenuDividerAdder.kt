/*
 * Places a thin divider across every column of the holder's current row after advanceCell, then
 * moves the shared cursor to column 0 of the next row.
 */
package app.visualization

import android.view.View
import androidx.gridlayout.widget.GridLayout
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolProjectMenu
import com.talrerel.quadenix.android.casabianca.R

/** Adds a divider across the whole next row of the project menu's grid. */
class ProjectMenuDividerAdder(private val grid: GridLayout) : (ToolProjectMenu.MenuViewHolder) -> Unit {
    override fun invoke(holder: ToolProjectMenu.MenuViewHolder) {
        holder.advanceCell(holder.columnCount, true)
        val divider = View(grid.context)
        divider.setBackgroundResource(R.color.list_divider_light)
        val params = GridLayout.LayoutParams(
            GridLayout.spec(holder.rowIndex),
            GridLayout.spec(0, holder.columnCount, 1f),
        )
        params.width = 0
        // One dp in pixels: density 2.625 gives 2; densities under 1 would truncate to 0, so the
        // height is raised to 1.
        params.height = grid.resources.displayMetrics.density.toInt().coerceAtLeast(1)
        grid.addView(divider, params)
        holder.rowIndex += 1
        holder.columnIndex = 0
    }
}
