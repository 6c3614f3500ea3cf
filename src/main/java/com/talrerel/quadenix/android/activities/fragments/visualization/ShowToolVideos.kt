/*
 * Opens a new ToolVideos in the right toolbox container and passes the configured furniture's id
 * as a Long argument.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.visualization.VisualizationScreen
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.runtime.Configuration

/** Launches [ToolVideos]. */
class ShowToolVideos(
    val configuration: Configuration
) : (VisualizationScreen, FragmentManager) -> Unit {
  override fun invoke(screen: VisualizationScreen, manager: FragmentManager) {
    val furniture = configuration.furniture()
    val furnitureId = furniture. id()
    val fragment = ToolVideos()
    val args = Bundle()
    // Uses normal mode with a null third argument; the furniture id goes under its own key on the
    // next line.
    BaseFragment.putArguments(args, BaseFragment.Mode.NORMAL, null)
    args.putLong("VideoListFurnitureKey", furnitureId)
    fragment.arguments = args
    // The screen builds the transaction with isAddressable false and it commits synchronously, the
    // same flow the shade chooser uses.
    screen
        .fragmentTransaction(manager, isAddressable = false)
        .add(
            R.id.visualization_toolbox_right_container, fragment,
            "tool_videos_fragment_tag"
        )
        .commitNow()
  }
}
