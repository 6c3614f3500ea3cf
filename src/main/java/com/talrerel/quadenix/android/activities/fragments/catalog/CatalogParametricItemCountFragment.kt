/*
 * Lets the user pick a door count from a grid of buttons, one per count the current width allows.
 * onCreateView chooses the grid's column count from the presenter's display mode. It reads the
 * width from the parametric state and asks the catalog item's parametric configuration for the
 * lowest and highest door count. It seeds ITEM_COUNT with their midpoint when unset, then binds
 * the buttons and runs the selection updater. The midpoint lives in companion state shared by
 * every instance of the fragment.
 */
package com.talrerel.quadenix.android.activities.fragments.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.gridlayout.widget.GridLayout
import app.catalog.ui.ItemCountSelectionUpdater
import app.catalog.ui.ParametricItemCountButtonBinder
import app.ui.getFragmentString
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.interfaces.controllers.catalog.CatalogPresenter.DisplayMode as Presentation
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ParametricData.ParametricValues
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem

class CatalogParametricItemCountFragment : CatalogParametricBaseFragment<CatalogParametricItemCountFragment.ItemCountViewHolder>() {

    override fun createViewHolder(root: View): CatalogParametricViewHolder {
        return ItemCountViewHolder(root)
    }

    /**
     * Holds the lazily found grid and a map of buttons keyed by Int; clear() empties the map, but
     * the grid lookup stays resolved.
     */
    class ItemCountViewHolder(view: View) : CatalogParametricViewHolder(view) {

        override fun clear() {
            buttons.clear()
        }

        override fun restore(bundle: Bundle?) {

        }

        // {{{ Accessors

        val grid: GridLayout get() = gridLazy.value
        /**
         * The lookup runs on the first access of grid; if the view found there is of another type,
         * the cast throws ClassCastException.
         */
        val gridLazy = lazy { findView(R.id.fragment_parametric_itemcount_grid) as GridLayout }

        // }}}

        // {{{ State

        val buttons = hashMapOf<Int, Button>()

        // }}}

    }

    /** {{{ Properties */

    companion object {
        /**
         * Written by onCreateView each time a view is created; since it sits in the companion, the
         * midpoint of the last created fragment holds for every instance.
         */
        var selectedDoorCount = 1

        /** The count selected when none is set: the middle of the allowed range. */
        val defaultCount: Int get() = selectedDoorCount

        /**
         * Reruns, against the given fragment's view holder, the selection update that onCreateView
         * runs as its last step.
         */
        fun updateSelection(fragment: CatalogParametricItemCountFragment) =
            fragment.withView(ItemCountSelectionUpdater(fragment))
    }

    /** }}} */

    /**
     * Sets up the grid and one item count button per door count allowed by the current width.
     */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, bundle: Bundle?): View {
        val view = super.onCreateView(inflater, parent, bundle)

        // The when is used as a value with no else, so it names every display mode; FULLSCREEN and
        // HOME share one column count.
        val resource = when (presenter!!.currentPresentation()) {
            Presentation.FULLSCREEN, Presentation.HOME ->
                R.integer.parametric_itemcount_columns_fullscreen

            Presentation.VISUALIZATION ->
                R.integer.parametric_itemcount_columns_configurator

            Presentation.DRAWER ->
                R.integer.parametric_itemcount_columns_drawer
        }
        withView { it.grid.setColumnCount(it.resources.getInteger(resource)) }

        // The width must already be in the parametric state and the item must have a parametric
        // configuration, or the !! calls throw.
        val width = presenter!!.parametricState.data()[ParametricValues.Dimension.WIDTH]!!
        val minValue = catalogItem.parametricConfiguration!!.minimumDoorCountFor(width)
        val maxValue = catalogItem.parametricConfiguration!!.maximumDoorCountFor(width)

        // Integer division rounds down: a range of 2 to 5 doors gives 3.
        selectedDoorCount = (minValue + maxValue) / 2
        // Only an absent count is seeded, so a count already in the state is kept when the view is
        // created again.
        if (presenter!!.parametricState.data()[ParametricValues.Key.ITEM_COUNT] == null) {
            presenter!!.parametricState.data()[ParametricValues.Key.ITEM_COUNT] = selectedDoorCount
        }

        // The range is inclusive, so 2..5 binds four buttons; if the minimum exceeds the maximum,
        // no button is bound.
        for (value in minValue..maxValue) withView(ParametricItemCountButtonBinder(inflater, value, this))

        withView(ItemCountSelectionUpdater(this))
        return view
    }

    override fun bindListeners() {}

    override fun layoutId(): Int = R.layout.fragment_parametric_itemcount

    override fun valueKeys(): Array<ParametricValues.Key> {
        return arrayOf(ParametricValues.Key.ITEM_COUNT)
    }

    override fun dimensions(): Array<ParametricValues.Dimension> {
        return arrayOf()
    }

    override fun onSelectionChanged(values: MutableSet<Double>?, keys: MutableSet<String>?) {

    }

    override fun title(): String {
        return getFragmentString(R.string.doors_count)
    }

    /**
     * Any end action not listed here throws IllegalArgumentException when the label is asked for.
     */
    override fun actionLabel(): String = when (catalogItem.endAction) {
        CatalogItem.EndAction.ADD_TO_CART -> {
            getFragmentString(R.string.add_to_cart)
        }
        CatalogItem.EndAction.DISPLAY_CATEGORY -> {
            getFragmentString(R.string.next)
        }
        CatalogItem.EndAction.VISUALIZE -> {
            getFragmentString(R.string.display_in_3d)
        }
        else -> {
            throw IllegalArgumentException("Unsupported parametric end action : ${catalogItem.endAction}")
        }
    }

    override fun loadData() {

        // Loads nothing; it only records the catalog item in the presenter's selection store.
        presenter!!.selectionStore().select(catalogItem)
    }

}
