/*
 * Activates the item-count button whose count matches the presenter's configured ITEM_COUNT, or
 * the fragment's default count when none is set, and deactivates all the others.
 */
package app.catalog.ui

import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricItemCountFragment
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ParametricData.ParametricValues

class ItemCountSelectionUpdater(private val fragment: CatalogParametricItemCountFragment) : (CatalogParametricItemCountFragment.ItemCountViewHolder) -> Unit {
    /**
     * If no button matches the count, every button ends up deactivated.
     */
    override fun invoke(viewHolder: CatalogParametricItemCountFragment.ItemCountViewHolder) {
        // get selected value
        val selected = fragment.presenter!!.configuration[ParametricValues.Key.ITEM_COUNT]
            ?: CatalogParametricItemCountFragment.defaultCount
        // update buttons
        viewHolder.buttons.entries.forEach { it.value.isActivated = it.key == selected }
    }
}
