/*
 * Switches the screen to instant animation mode, the opposite of AnimateAndRefreshAction's
 * animated switch.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import app.ui.AnimationMode
import app.visualization.VisualizationScreen

object SetInstantAnimation : (VisualizationScreen) -> Unit {
  override fun invoke(value: VisualizationScreen) {
    value.setAnimationMode(AnimationMode.INSTANT)
  }
}
