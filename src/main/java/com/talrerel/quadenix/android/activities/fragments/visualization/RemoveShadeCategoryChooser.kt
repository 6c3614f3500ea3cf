/*
 * Looks up the fragment tagged as the shade category chooser and, if the manager holds one,
 * removes it in an immediately committed transaction; otherwise it does nothing.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import visualization.VisualizationScope

object RemoveShadeCategoryChooser : (VisualizationScope, FragmentManager) -> Unit {
    override fun invoke(scope: VisualizationScope, manager: FragmentManager) {
        val fragment: Fragment? = manager.findFragmentByTag("tool_shade_category_chooser_fragment_tag")
        if (fragment != null) {
            scope.beginTransaction(manager, false).remove(fragment).commitNow()
        }
    }
}
