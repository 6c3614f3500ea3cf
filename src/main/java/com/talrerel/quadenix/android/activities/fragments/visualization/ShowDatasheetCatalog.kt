/*
 * Opens the multi-catalog fragment on the datasheet screen for the configuration's furniture and
 * adds it to the right toolbox container under the shared multi-catalog tag.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.FragmentManager
import visualization.VisualizationScope
import com.talrerel.quadenix.android.activities.fragments.catalog.MultiCatalogFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import app.listeners.panel.Screen.NavigationEntry as Screen

class ShowDatasheetCatalog(private val configuration: Configuration) : (VisualizationScope, FragmentManager) -> Unit {
    override fun invoke(scope: VisualizationScope, manager: FragmentManager) {
        // Only the configuration's furniture is used; CatalogItem.forFurniture builds the item
        // with null as its second argument.
        val v = MultiCatalogFragment.newInstance(Screen.MULTI_CATALOG_DATASHEET_IN_VISUALIZATION, CatalogItem.forFurniture(configuration.furniture(), null))
        scope.beginTransaction(manager, false).add(
            R.id.visualization_toolbox_right_container,
            v, "MultiCatalogFragmentTag"
        ).commitNow()
    }
}
