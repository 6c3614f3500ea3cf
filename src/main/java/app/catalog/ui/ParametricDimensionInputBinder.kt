/*
 * Builds one input row for a single dimension and appends it to the holder's dimensions grid. The
 * row's edit text and input layout are wrapped in a DimensionInput, made from the fragment's
 * current configuration and linked flag, which also supplies the hint. The DimensionInput is then
 * stored in the holder's inputs map under its dimension, replacing any earlier entry;
 * DepthHeightAnimator reads the DEPTH entry from that map, so it can act only after this binder
 * has run for DEPTH. The configuration must be non-null at bind time.
 */
package app.catalog.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.gridlayout.widget.GridLayout
import com.google.android.material.textfield.TextInputLayout
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricDimensionsFragment
import com.talrerel.quadenix.android.util.views.DecimalEditText
import app.ui.AnimationBuilder
import app.ui.AnimationMode
import app.ui.AnimationType
import app.ui.listeners.ClickHandler
import app.ui.listeners.SwitchClickListener
import app.ui2.FocusAnimator
import app.ui2.KeyboardDoneListener
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ParametricData.ParametricValues
import com.talrerel.quadenix.android.casabianca.R as CatalogR

class ParametricDimensionInputBinder(
  private val inflater: LayoutInflater,
  private val dimensionType: ParametricValues.Dimension,
  private val fragment: CatalogParametricDimensionsFragment
) : (CatalogParametricDimensionsFragment.DimensionsViewHolder) -> Unit {
    override fun invoke(viewHolder: CatalogParametricDimensionsFragment.DimensionsViewHolder) {
        // Inflated with the grid as parent so it gets layout params, but not attached, because it
        // is added later with its own GridLayout params.
        val row = inflater.inflate(CatalogR.layout.item_parametric_dimensions_input, viewHolder.grid, false)
        val input = row.findViewById<DecimalEditText>(CatalogR.id.item_parametric_dimensions_edittext)!!
        val inputLayout = row.findViewById<TextInputLayout>(CatalogR.id.item_parametric_dimensions_inputlayout)!!
        // The edit and validate icons may be missing from the layout; their setup below is skipped
        // unless both are found.
        val scaleUp = row.findViewById<View>(CatalogR.id.item_parametric_dimensions_icon_edit)
        val scaleDown = row.findViewById<View>(CatalogR.id.item_parametric_dimensions_icon_validate)

        val dimensionInput = CatalogParametricDimensionsFragment.DimensionInput(
            row,
            inputLayout,
            input,
            dimensionType,
            fragment.configurationHolder.configuration!!,
            CatalogParametricDimensionsFragment.isLinked(fragment)
        )
        // set the label.
        inputLayout.hint = dimensionInput.hint
        input.setOnEditorActionListener(KeyboardDoneListener(input))
        input.onFocusChangeListener = FocusAnimator(scaleUp, scaleDown)

        // Icons start with an instant alpha that matches the current focus: when focused the edit
        // icon is hidden and the validate icon shown, and when unfocused the reverse.
        if (scaleUp != null && scaleDown != null) {
            // configure initial state
            val focused = input.hasFocus()
            val scaleUpAnimation = AnimationBuilder.create(scaleUp, if (focused) AnimationType.ALPHA_OUT else AnimationType.ALPHA_IN)
            scaleUpAnimation.setAnimType(AnimationMode.INSTANT)
            scaleUpAnimation.start()
            val scaleDownAnimation = AnimationBuilder.create(scaleDown, if (focused) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT)
            scaleDownAnimation.setAnimType(AnimationMode.INSTANT)
            scaleDownAnimation.start()

            // listen to edit/validate icon clicks
            scaleUp.setOnClickListener(ClickHandler(input, 25))
            scaleDown.setOnClickListener(SwitchClickListener(input, 25))
        }

        // add the row to grid
        val params = GridLayout.LayoutParams(row.layoutParams)
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Width 0 plus column weight 1 makes the row take its share of the free column width
        // instead of its measured width.
        params.width = 0 // 0dp
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f)
        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED)
        params.setGravity(Gravity.NO_GRAVITY)
        viewHolder.grid.addView(row, params)

        // enable tracking inputs
        viewHolder.inputs[dimensionType] = dimensionInput
    }
}
