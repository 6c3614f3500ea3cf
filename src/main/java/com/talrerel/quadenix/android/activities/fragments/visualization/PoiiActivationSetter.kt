/*
 * Sets the POII action's activated state, then copies it onto the view's POII button when one is
 * present.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import buttons.ActionButtons
import visualization.VisualizationView

class PoiiActivationSetter(private val activated: Boolean) : (VisualizationView) -> Unit {
    override operator fun invoke(v: VisualizationView) {
        ActionButtons.Action.POII.setIsActivated(activated)
        v.findButton(ActionButtons.Action.POII)?.isActivated = activated
    }
}
