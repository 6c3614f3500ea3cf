/*
 * Adds a SettingsFragment, opened with the settings-in-visualization navigation entry, to the
 * right toolbox container under the tag RemoveSettings looks up. commitNow runs the transaction
 * synchronously, so the fragment is attached before invoke returns.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.FragmentManager
import visualization.VisualizationScope
import com.talrerel.quadenix.android.activities.fragments.SettingsFragment
import com.talrerel.quadenix.android.casabianca.R
import app.listeners.panel.Screen.NavigationEntry as Screen

object AddSettings : (VisualizationScope, FragmentManager) -> Unit {
    override fun invoke(scope: VisualizationScope, manager: FragmentManager) {
        scope.beginTransaction(manager, false).add(
            R.id.visualization_toolbox_right_container,
            SettingsFragment.newInstance(Screen.SETTINGS_IN_VISUALIZATION),
            "SettingsFragmentTag"
        ).commitNow()
    }
}
