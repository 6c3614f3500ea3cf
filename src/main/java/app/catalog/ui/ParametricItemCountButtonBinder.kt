/*
 * Adds one button labelled with its count to the item-count grid and gives it a click listener
 * that carries that count. It then stores the button in the holder's buttons map under the count,
 * which is the map ItemCountSelectionUpdater walks to mark the selection.
 */
package app.catalog.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.gridlayout.widget.GridLayout
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricItemCountFragment
import com.talrerel.quadenix.android.casabianca.R as CatalogR

class ParametricItemCountButtonBinder(
  private val inflater: LayoutInflater,
  private val count: Int,
  private val fragment: CatalogParametricItemCountFragment
) : (CatalogParametricItemCountFragment.ItemCountViewHolder) -> Unit {
    override fun invoke(viewHolder: CatalogParametricItemCountFragment.ItemCountViewHolder) {
        val row = inflater.inflate(CatalogR.layout.item_parametric_itemcount_button, viewHolder.grid, false)

        val button = row.findViewById<Button>(CatalogR.id.item_parametric_itemcount_button)!!
        button.text = "$count"
        button.setOnClickListener(ItemCountClickListener(fragment, count))

        // add the row to grid
        val params = GridLayout.LayoutParams(row.layoutParams)
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Wrap-content width and no column weight, unlike the dimension rows, so each button keeps
        // its natural size.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED)
        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED)
        params.setGravity(Gravity.NO_GRAVITY)
        // Binding the same count twice adds a second button to the grid, but the map keeps only
        // the latest one.
        viewHolder.grid.addView(row, params)

        // store button for later use
        viewHolder.buttons[count] = button
    }
}
