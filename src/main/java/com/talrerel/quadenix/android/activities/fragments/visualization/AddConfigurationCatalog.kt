/*
 * Builds a MultiCatalogFragment for the visualization screen and adds it to the right toolbox
 * container under the shared multi-catalog tag. The fragment can hold a collection entry, a
 * bookmarks entry and a root list. Which of these it gets depends on the given configuration and
 * on two resource flags.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.FragmentManager
import visualization.VisualizationScope
import app.storage.AppStorage
import app.listeners.panel.Screen.NavigationEntry as Screen
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.android.activities.fragments.catalog.MultiCatalogFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.core.model.objects.runtime.Configuration

class AddConfigurationCatalog(private val configuration: Configuration?) : (VisualizationScope, FragmentManager) -> Unit {
    override fun invoke(scope: VisualizationScope, manager: FragmentManager) {
        // A null configuration leaves this null, so the fragment gets no collection entry.
        // Otherwise the entry points at the configuration's collection and carries the
        // configuration paired with its furniture id.
        val configCatalogItem = configuration?.let {
            CatalogItem(
                catalogItemType = CatalogItem.CatalogItemType.COLLECTION,
                catalog = it.furniture().catalog(),
                company = AppStorage.instance.findCompany(it.furniture().catalog()),
                collection = it.collection(),
                configurationPair = CatalogItem.ConfigurationPair(it.furniture().id()).apply { this.configuration = it }
            )
        }
        // The product list flag chooses the root list: the product list root when true, or the
        // catalogs root for the scope's context when false.
        val array = if (scope.resources.getBoolean(R.bool.enable_configurator_catalog_product_list)) CatalogItem.productListRoot() else CatalogItem.catalogsRoot(scope.context)
        val v = MultiCatalogFragment.newInstance(
            navigationEntry = Screen.MULTI_CATALOG_IN_VISUALIZATION,
            bookmarksCatalogItem = if (scope.resources.getBoolean(R.bool.configurator_button_bookmarks)) {
                DataLayerRegistry.catalogs.current(false).let {
                    CatalogItem(
                        catalogItemType = CatalogItem.CatalogItemType.BOOKMARKS,
                        catalog = it,
                        company = AppStorage.instance.findCompany(it!!)
                    )
                }
            } else {
                null
            },
            collectionsCatalogItem = configCatalogItem,
            array = array
        )
        scope.beginTransaction(manager, false).add(
            R.id.visualization_toolbox_right_container,
            v, "MultiCatalogFragmentTag"
        ).commitNow()
    }
}
