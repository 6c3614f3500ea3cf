/*
 * Function object that writes the given integer into the wrapped catalog item's index.
 */
package app.catalog.ui

import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem

class ItemIndexSetter(private val catalogItem: CatalogItem) : (Int) -> Unit {
    override fun invoke(index: Int) {
        catalogItem.index = index
    }
}
