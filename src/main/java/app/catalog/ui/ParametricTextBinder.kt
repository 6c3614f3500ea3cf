/*
 * Appends a read-only HEIGHT row to the dimensions grid. Its label is run through LabelFormat, and
 * its value is computed from the fragment's configuration and linked flag and followed by a space
 * and the mm unit string. Both texts come from DimensionInput's shared formatter.
 */
package app.catalog.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.gridlayout.widget.GridLayout
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricDimensionsFragment
import com.talrerel.quadenix.android.util.views.TalrerelTextView
import app.ui.FlavorStrings
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ParametricData.ParametricValues
import text.LabelFormat
import com.talrerel.quadenix.android.casabianca.R as CatalogR

class ParametricTextBinder(
  private val inflater: LayoutInflater,
  private val fragment: CatalogParametricDimensionsFragment
) : (CatalogParametricDimensionsFragment.DimensionsViewHolder) -> Unit {
    override fun invoke(viewHolder: CatalogParametricDimensionsFragment.DimensionsViewHolder) {
        val row = inflater.inflate(CatalogR.layout.item_parametric_dimensions_text, viewHolder.grid, false)
        // The label and value views must exist in the row layout; the !! throws if either id is
        // missing.
        val label = row.findViewById<TalrerelTextView>(CatalogR.id.item_parametric_dimensions_text_label)!!
        // The value's text is the formatted number with trailing zeros stripped and printed
        // plainly. For example, 1200.00 becomes 1.2E+3 after stripping, and toPlainString turns
        // that into "1200", giving "1200 mm". The configuration must be non-null.
        val value = row.findViewById<TalrerelTextView>(CatalogR.id.item_parametric_dimensions_text_value)!!
        // prefixes
        label.text = StringBuilder(50).append(
            LabelFormat.format(
                CatalogParametricDimensionsFragment.DimensionInput.formatter.getLabel(
                    viewHolder.context,
                    ParametricValues.Dimension.HEIGHT
                )
            )
        )
        // values bound to settings.
        value.text = StringBuilder(50)
            .append(
                CatalogParametricDimensionsFragment.DimensionInput.formatter.getValue(
                    ParametricValues.Dimension.HEIGHT,
                    fragment.configurationHolder.configuration!!,
                    CatalogParametricDimensionsFragment.isLinked(fragment)
                ).stripTrailingZeros().toPlainString()
            )
            .append(" ")
            .append(FlavorStrings.get(viewHolder.context, CatalogR.string.mm))

        // add the row to grid
        val params = GridLayout.LayoutParams(row.layoutParams)
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = 0 // 0dp
        // Uses the same zero-width, weight-1 column spec as the dimension input rows.
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f)
        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED)
        params.setGravity(Gravity.NO_GRAVITY)
        viewHolder.grid.addView(row, params)
    }
}
