/*
 * Ensures a ToolAlbum sits in the 3D side view container and gives it a fresh refresh handler.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.listeners.panel.Screen
import app.visualization.ToolAlbumRefresh
import app.visualization.VisualizationScreen
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R

/** Load a [ToolAlbum] instance as the side view */
object ShowToolAlbum : (VisualizationScreen, FragmentManager) -> Unit {
  override fun invoke(
      screen: VisualizationScreen,
      manager: FragmentManager
  ) {

    // Looking up by tag reuses an album already added, so repeated calls do not stack instances.
    var fragment = manager.findFragmentByTag(
        "tool_album_tag"
    ) as ToolAlbum?

    if (fragment == null) {

      val args = Bundle()

      BaseFragment.putArguments(
          args, BaseFragment.Mode.NORMAL, Screen.NavigationEntry.ALBUM
      )

      fragment = ToolAlbum()
      fragment.arguments = args

      // commitNow adds the album synchronously, so the next call finds it by tag.
      manager.beginTransaction().setCustomAnimations(
          android.R.anim.fade_in, android.R.anim.fade_out
      ).add(
          R.id.fragment_visualization_3d_sideview,
          fragment,
          "tool_album_tag"
      ).commitNow()

    }

    // Runs for both a reused and a new album, so a reused album also gets a new ToolAlbumRefresh
    // bound to it.
    fragment.setOnRefresh(ToolAlbumRefresh(fragment))

  }
}
