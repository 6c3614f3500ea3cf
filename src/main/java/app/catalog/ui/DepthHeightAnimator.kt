/*
 * Collapses or expands the DEPTH input of a dimensions view holder by animating its height with
 * the given mode. It disables the input's layout while collapsed and re-enables it when expanded.
 */
package app.catalog.ui

import app.ui.AnimationBuilder
import app.ui.AnimationMode
import app.ui.AnimationType
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricDimensionsFragment
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ParametricData.ParametricValues

class DepthHeightAnimator(
  private val collapse: Boolean,
  private val animation: AnimationMode
) : (CatalogParametricDimensionsFragment.DimensionsViewHolder) -> Unit {
    override fun invoke(viewHolder: CatalogParametricDimensionsFragment.DimensionsViewHolder) {
        val depthInput = viewHolder.inputs[ParametricValues.Dimension.DEPTH]
        // Does nothing when the holder has no DEPTH entry, so the depth input row must have been
        // bound first.
        depthInput?.let {
            it.layout.isEnabled = !collapse
            val type = if (collapse) AnimationType.COLLAPSE_HEIGHT else AnimationType.EXPAND_HEIGHT
            val builder = AnimationBuilder.create(it.view, type)
            builder.setAnimType(animation)
            builder.start()
        }
    }
}
