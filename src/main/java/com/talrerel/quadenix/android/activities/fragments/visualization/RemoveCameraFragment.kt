/*
 * Removes the fragment tagged "camera_fragment_tag", the one AddCameraFragment adds, and does
 * nothing when none is attached; the removal commits synchronously.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.FragmentManager
import app.visualization.VisualizationScreen

object RemoveCameraFragment : (VisualizationScreen, FragmentManager) -> Unit {
  override fun invoke(
      screen: VisualizationScreen,
      manager: FragmentManager
  ) {

    val fragment = manager.findFragmentByTag("camera_fragment_tag")

    if (fragment != null)
      manager.beginTransaction().remove(fragment).commitNow()

  }
}
