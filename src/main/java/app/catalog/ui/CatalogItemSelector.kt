/*
 * Adapts CatalogFragment.selectItem to a function value taking a CatalogItem and hands its result,
 * possibly null, straight back.
 */
package app.catalog.ui

import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogFragment
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem

class CatalogItemSelector(private val catalogFragment: CatalogFragment) : (CatalogItem) -> Any? {
    override fun invoke(catalogItem: CatalogItem): Any? = catalogFragment.selectItem(catalogItem)
}
