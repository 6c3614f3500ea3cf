/*
 * Removes the ToolProjectMenu that AddProjectMenu adds to the left container, passing the same
 * true flag to beginTransaction. With no fragment under that tag it returns without changes.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import visualization.VisualizationScope

object RemoveProjectMenu : (VisualizationScope, FragmentManager) -> Unit {
    override fun invoke(scope: VisualizationScope, manager: FragmentManager) {
        val oldAddToProjectMenu: Fragment? = manager.findFragmentByTag("tool_project_menu_fragment_tag")
        if (oldAddToProjectMenu != null) {
            scope.beginTransaction(manager, true).remove(oldAddToProjectMenu).commitNow()
        }
    }
}
