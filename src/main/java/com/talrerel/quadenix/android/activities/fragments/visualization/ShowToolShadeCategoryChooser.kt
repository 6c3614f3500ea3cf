/*
 * Opens a new ToolShadeCategoryChooser in the right toolbox container and passes the chooser
 * configuration in its arguments.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.visualization.VisualizationScreen
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewCategoryChooser

/** Launches [ToolShadeCategoryChooser]. */
class ShowToolShadeCategoryChooser(
    val chooser: ConfigurationViewCategoryChooser
) : (VisualizationScreen, FragmentManager) -> Unit {
  override fun invoke(
      screen: VisualizationScreen,
      manager: FragmentManager
  ) {

    val fragment = ToolShadeCategoryChooser()
    val args = Bundle()
    // The fragment reads the chooser back under this same key.
    args.putSerializable(
        "tool_shade_category_chooser_item_key", chooser
    )
    fragment.arguments = args

    // The screen supplies the transaction with isAddressable false; commitNow adds the fragment
    // synchronously, and each call adds a new instance.
    screen.fragmentTransaction(manager, isAddressable = false).add(
        R.id.visualization_toolbox_right_container, fragment,
        "tool_shade_category_chooser_fragment_tag"
    ).commitNow()

  }

}
