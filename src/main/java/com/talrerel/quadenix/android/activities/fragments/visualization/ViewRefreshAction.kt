/*
 * Triggers refreshState on the visualization view. The shared object keeps no state between calls.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import visualization.VisualizationView

internal object ViewRefreshAction : (VisualizationView) -> Unit {
    override operator fun invoke(visualization: VisualizationView) {
        visualization.refreshState()
    }
}
