package app.mapping

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.listeners.CatalogController
import app.listeners.panel.Screen
import app.selection.CatalogItemSelection
import com.talrerel.quadenix.android.activities.fragments.CatalogListFragment
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogCategoryChildFragment
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogCategoryGridFragment
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricBaseFragment
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricDimensionsFragment
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricItemCountFragment
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricItemCountOptissimeFragment
import com.talrerel.quadenix.android.activities.fragments.datasheet.DatasheetFragment
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem

/**
 * The navigation of a catalog screen: each kind of item is shown by its fragment in the screen's
 * container (the catalogs list, a catalog's or category's categories, a category's children, a parametric step, a furniture's
 * datasheet). Every fragment reads its item from the arguments under CATALOG_ITEM_KEY.
 */
class CatalogMapper(
    saved: List<CatalogItem>,
    private val controller: CatalogController,
    listener: CatalogItemSelection.Listener<CatalogItem>,
    private val entry: Screen.NavigationEntry
) : CatalogItemSelection<CatalogItem>(saved, listener) {

    init {
        // A navigation made while its screen's activity is started (a panel opened later, as the
        // 3D view's catalogue) shows its items at once: its screen's onStart has passed.
        isActive = controller.baseActivity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true
    }

    override val containerId: Int
        get() = controller.data().index

    override fun createFragment(item: CatalogItem): Fragment {
        val arguments = CatalogParametricBaseFragment.create(item, entry)
        val fragment: Fragment = when (item.kind) {
            CatalogItem.Kind.CATALOGS, CatalogItem.Kind.CATALOGS_FOR_SEARCH -> CatalogListFragment()
            CatalogItem.Kind.FURNITURE -> {
                val inner = Bundle()
                inner.putSerializable("DATASHEET_CATALOG_ITEM_KEY", item)
                arguments.putBundle("DATASHEET_INNER_BUNDLE_KEY", inner)
                DatasheetFragment()
            }
            // The dimensions of a parametric furniture are asked first, then its item count.
            CatalogItem.Kind.PARAMETRIC_DIMENSIONS, CatalogItem.Kind.PARAMETRIC_DIMENSIONS_OPTISSIME ->
                CatalogParametricDimensionsFragment()
            CatalogItem.Kind.PARAMETRIC_ITEM_COUNT -> CatalogParametricItemCountFragment()
            CatalogItem.Kind.PARAMETRIC_ITEM_COUNT_OPTISSIME -> CatalogParametricItemCountOptissimeFragment()
            // A catalog or a category without furnitures of its own lists its categories.
            CatalogItem.Kind.SPRINGBOARD, CatalogItem.Kind.DIRECT_CHILDREN ->
                if (item.content == CatalogItem.Content.FURNITURES) CatalogCategoryChildFragment() else CatalogCategoryGridFragment()
            else -> CatalogCategoryChildFragment()
        }
        fragment.arguments = arguments
        return fragment
    }
}
