package com.talrerel.quadenix.android.activities.fragments.visualization

import visualization.VisualizationView

// Runs and clears the center view's pending action, otherwise falls back to the default value
internal object CenterViewActionRunner : (VisualizationView, () -> Boolean) -> Boolean {
    /**
     * Skips the fallback when a pending action ran; the action is cleared only after it returns.
     */
    override fun invoke(visualization: VisualizationView, defaultValue: () -> Boolean): Boolean {
        val action = visualization.centerview.pendingAction
        if (action != null) {
            action.invoke()
            visualization.centerview.pendingAction = null
        }
        // Short-circuits, so defaultValue is evaluated only when nothing was pending.
        return action != null || defaultValue.invoke()
    }
}
