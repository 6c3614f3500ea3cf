/*
 * Adds a new ToolProjectMenu to the left toolbox container under the tag RemoveProjectMenu looks
 * up, committing at once so the fragment exists when invoke returns.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.FragmentManager
import com.talrerel.quadenix.android.casabianca.R
import visualization.VisualizationScope

object AddProjectMenu : (VisualizationScope, FragmentManager) -> Unit {
    override fun invoke(scope: VisualizationScope, manager: FragmentManager) {
        scope.beginTransaction(manager, true).add(
            R.id.visualization_toolbox_left_container,
            ToolProjectMenu(),
            "tool_project_menu_fragment_tag"
        ).commitNow()
    }
}
