/*
 * Shows or hides the capture-project button on the visualization view.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.FragmentManager
import buttons.ActionButtons
import visualization.VisualizationView

internal class CaptureButtonVisibilityUpdater(private val visible: Boolean) :
    (VisualizationView, FragmentManager) -> Unit {
    override operator fun invoke(visualization: VisualizationView, fragmentManager: FragmentManager) {
        val action = ActionButtons.Action.PROJECT_CREATE_CAPTURE
        // Changes only a view that already holds the button. Otherwise the call does nothing and
        // adds no button.
        if (visualization.findButton(action) != null) {
            visualization.setButtonVisible(action, visible)
        }
    }
}
