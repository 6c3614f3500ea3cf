/*
 * Switches the scope's animator into ANIMATE mode; it touches no fragments, so the manager
 * argument goes unused.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.FragmentManager
import visualization.VisualizationScope
import app.ui.AnimationMode

object AnimateVisualization : (VisualizationScope, FragmentManager) -> Unit {
    override fun invoke(scope: VisualizationScope, manager: FragmentManager) {
        scope.animator.mode = AnimationMode.ANIMATE
    }
}
