/*
 * Sets the activated state of the POIC action and mirrors it on the view's POIC button. The
 * action's own state changes even when the view holds no such button.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import buttons.ActionButtons
import visualization.VisualizationView

class PoicActivationSetter(private val activated: Boolean) : (VisualizationView) -> Unit {
    override operator fun invoke(visualization: VisualizationView) {
        ActionButtons.Action.POIC.setIsActivated(activated)
        visualization.findButton(ActionButtons.Action.POIC)?.isActivated = activated
    }
}
