/*
 * Appends the radio row to the dimensions grid, then presets the holder's radio group to the "no"
 * option and attaches a ParametricRadioListener for the fragment.
 */
package app.catalog.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.gridlayout.widget.GridLayout
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricDimensionsFragment
import com.talrerel.quadenix.android.casabianca.R as CatalogR

class ParametricRadioBinder(
  private val inflater: LayoutInflater,
  private val fragment: CatalogParametricDimensionsFragment
) : (CatalogParametricDimensionsFragment.DimensionsViewHolder) -> Unit {
    override fun invoke(viewHolder: CatalogParametricDimensionsFragment.DimensionsViewHolder) {
        val row = inflater.inflate(CatalogR.layout.item_parametric_dimensions_radio, viewHolder.grid, false)

        // add the row to grid
        val params = GridLayout.LayoutParams(row.layoutParams)
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = 0 // 0dp
        // spec(UNDEFINED, 1f) gives weight 1 with the default size of one cell; together with
        // width 0, the row shares the free column space.
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED)
        params.setGravity(Gravity.NO_GRAVITY)
        viewHolder.grid.addView(row, params)

        // default to "no" and listen to changes
        viewHolder.radioGroup.check(CatalogR.id.fragment_parametric_radio_no)
        viewHolder.radioGroup.setOnCheckedChangeListener(ParametricRadioListener(fragment))
    }
}
