/*
 * Removes the multi-catalog fragment that AddConfigurationCatalog, ReplaceCatalog or
 * ShowDatasheetCatalog add under the shared tag. If none is found, no transaction is started, so a
 * second call does nothing.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import visualization.VisualizationScope

object RemoveMultiCatalog : (VisualizationScope, FragmentManager) -> Unit {
    override fun invoke(scope: VisualizationScope, manager: FragmentManager) {
        val oldMulticatalog: Fragment? = manager.findFragmentByTag("MultiCatalogFragmentTag")
        if (oldMulticatalog != null) {
            scope.beginTransaction(manager, false).remove(oldMulticatalog).commitNow()
        }
    }
}
