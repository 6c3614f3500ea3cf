/*
 * Clears the file held by the scope, undoing SetFile; the fragment manager is not used.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.FragmentManager
import visualization.VisualizationScope

object ResetFile : (VisualizationScope, FragmentManager) -> Unit {
    override fun invoke(scope: VisualizationScope, manager: FragmentManager) {
        scope.file = null
    }
}
