package app.catalog.ui

import android.view.View
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricItemCountFragment
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ParametricData.ParametricValues

/** An item count button: picks its count, then the buttons show the new selection. */
class ItemCountClickListener(
    private val fragment: CatalogParametricItemCountFragment,
    private val count: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.presenter!!.configuration[ParametricValues.Key.ITEM_COUNT] = count
        CatalogParametricItemCountFragment.updateSelection(fragment)
    }
}
