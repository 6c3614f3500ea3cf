/*
 * Opens a multi-catalog fragment in replacement mode for an existing configuration and adds it to
 * the right toolbox container under the shared multi-catalog tag, where RemoveMultiCatalog can
 * find it.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.FragmentManager
import visualization.VisualizationScope
import app.storage.AppStorage
import app.listeners.panel.Screen.NavigationEntry as Screen
import com.talrerel.quadenix.android.activities.fragments.catalog.MultiCatalogFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.core.model.objects.runtime.Configuration

class ReplaceCatalog(private val toReplace: Configuration) : (VisualizationScope, FragmentManager) -> Unit {
    override fun invoke(scope: VisualizationScope, manager: FragmentManager) {
        // The collection entry uses the replacement item type and carries the configuration paired
        // with its furniture id, with the company looked up from the furniture's catalog. Unlike
        // AddConfigurationCatalog, no root list or bookmarks entry is passed here.
        val v = MultiCatalogFragment.newInstance(
            navigationEntry = Screen.MULTI_CATALOG_REPLACEMENT_IN_VISUALIZATION,
            collectionsCatalogItem = CatalogItem(
                CatalogItem.CatalogItemType.COLLECTION_FOR_REPLACEMENT,
                toReplace.furniture().catalog(),
                AppStorage.instance.findCompany(toReplace.furniture().catalog()),
                collection = toReplace.collection(),
                configurationPair = CatalogItem.ConfigurationPair(toReplace.furniture().id()).apply { this.configuration = toReplace }
            )
        )
        scope.beginTransaction(manager, false).add(
            R.id.visualization_toolbox_right_container,
            v, "MultiCatalogFragmentTag"
        ).commitNow()
    }
}
