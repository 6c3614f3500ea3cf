/*
 * Answers whether the visualization view is centered, reading its isCentered flag on each call.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import visualization.VisualizationView

internal object ViewStateGetter : (VisualizationView, () -> Boolean) -> Boolean {
    override fun invoke(visualization: VisualizationView, defaultValue: () -> Boolean): Boolean {
        return visualization.isCentered
    }
}
