package com.talrerel.quadenix.android.activities.fragments.visualization

import android.os.Bundle
import android.view.View
import app.configurator.AppContext
import app.ui.AnimationMode
import app.visualization.VisualizationScreen
import visualization.VisualizationView
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d

/**
 * Restores the saved state, adds or removes the camera fragment depending on
 * the 3D mode, runs the pending callback and schedules the delayed follow-up.
 */
class FinishTransitionAction(
    val fragment: VisualizationMainFragment,
    val bundle: Bundle,
    val view: View
) : (VisualizationScreen) -> Unit {
  override fun invoke(screen: VisualizationScreen) {
    // State is restored without animation before the camera fragment and callback run.
    fragment.restoreFromBundle(bundle, AnimationMode.INSTANT)

    val mode = AppContext.instance.data().mode3d

    // The camera is kept only in WHITEPAGE_CAMERA. Any other mode removes it, which does nothing
    // when it is absent.
    if (mode == Mode3d.WHITEPAGE_CAMERA) {
      fragment.childFragmentOperation(operation = AddCameraFragment)
    } else {
      fragment.childFragmentOperation(operation = RemoveCameraFragment)
    }

    fragment.callback?.invoke(screen as VisualizationView)
    // Cleared after running, so each callback set fires at most once.
    fragment.callback = null

    // The follow-up is delayed by the platform's long animation duration.
    view.postDelayed(
        { fragment.restoreView(bundle, AnimationMode.ANIMATE) },
        screen.resources.getInteger(android.R.integer.config_longAnimTime).toLong()
    )

  }
}
