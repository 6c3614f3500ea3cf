/*
 * When the DeferredAction's pending flag is set, switches the screen to animated mode, clears the
 * flag so this runs once, and refreshes the toolbox; always returns true.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import app.ui.AnimationMode
import app.visualization.VisualizationScreen

class AnimateAndRefreshAction(
    val state: VisualizationMainFragment.DeferredAction,
    val fragment: VisualizationMainFragment
) : (VisualizationScreen) -> Boolean {
  override fun invoke(value: VisualizationScreen): Boolean {
    if (state.pending) {
      value.setAnimationMode(AnimationMode.ANIMATE)
      state.pending = false
      fragment.refreshToolbox()
    }
    return true
  }
}
