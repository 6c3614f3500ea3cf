/*
 * Removes the SettingsFragment that AddSettings adds, found by the same tag, and commits
 * synchronously. If no fragment carries the tag, the call changes nothing.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import visualization.VisualizationScope

object RemoveSettings : (VisualizationScope, FragmentManager) -> Unit {
    override fun invoke(scope: VisualizationScope, manager: FragmentManager) {
        val settingsFragment: Fragment? = manager.findFragmentByTag("SettingsFragmentTag")
        if (settingsFragment != null) {
            scope.beginTransaction(manager, false).remove(settingsFragment).commitNow()
        }
    }
}
