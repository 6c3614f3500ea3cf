/*
 * Adds a new CameraFragment, tagged "camera_fragment_tag" so RemoveCameraFragment can find it,
 * into the screen's occultationView container, committing synchronously.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.FragmentManager
import app.visualization.VisualizationScreen
import com.talrerel.quadenix.android.activities.fragments.camera.CameraFragment

object AddCameraFragment : (VisualizationScreen, FragmentManager) -> Unit {
  override fun invoke(
      screen: VisualizationScreen,
      manager: FragmentManager
  ) {

    val fragment = CameraFragment()

    manager.beginTransaction()
        .add(screen.occultationView.id, fragment, "camera_fragment_tag")
        .commitNow()

  }

}
