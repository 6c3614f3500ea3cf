/*
 * Returns true after collapsing the catalog's search panel when that panel is expanded and the
 * presenter's selected search, cast to FurnitureSearch, is activated; otherwise returns what the
 * selected item's goBack gives, or false when no item is selected.
 */
package app.catalog.ui

import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogFragment
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch

class CatalogActivationChecker(private val catalogFragment: CatalogFragment) : (CatalogFragment.CatalogViewHolder, () -> Boolean) -> Boolean {
    override fun invoke(viewHolder: CatalogFragment.CatalogViewHolder, isActivated: () -> Boolean): Boolean {
        if (viewHolder.searchFields.isExpanded &&
            (CatalogFragment.getPresenter(catalogFragment)!!.data().selectedSearch!! as FurnitureSearch).isActivated
        ) {
            // hide search panel when the search is activated
            CatalogFragment.setSearchExpanded(catalogFragment, false)
            return true
        }
        return CatalogFragment.getPresenter(catalogFragment)!!.data().selectedItem?.goBack() ?: false
    }
}
