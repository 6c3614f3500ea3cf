/*
 * Cancels every callback and message posted to the visualization view's handler, so none of them
 * runs after this call.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import visualization.VisualizationView

internal object PendingCallbacksCanceller : (VisualizationView) -> Unit {
    override operator fun invoke(visualization: VisualizationView) {
        visualization.handler.removeCallbacksAndMessages(null)
    }
}
