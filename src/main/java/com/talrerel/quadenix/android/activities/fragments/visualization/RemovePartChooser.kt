/*
 * Removes the Chooser_Container that ShowPartChooser places under the part-chooser tag, committing
 * at once. When no fragment has that tag, the method returns without beginning a transaction.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import visualization.VisualizationScope

object RemovePartChooser : (VisualizationScope, FragmentManager) -> Unit {
    override fun invoke(scope: VisualizationScope, manager: FragmentManager) {
        val oldMulticatalog: Fragment? = manager.findFragmentByTag("PartChooserFragmentTag")
        if (oldMulticatalog != null) {
            scope.beginTransaction(manager, false).remove(oldMulticatalog).commitNow()
        }
    }
}
