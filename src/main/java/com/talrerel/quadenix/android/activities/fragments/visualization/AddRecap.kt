/*
 * Adds a ToolRecap, configured from the given recap style through
 * VisualizationScope.getRecapConfig, to the left toolbox container. Its tag is the one
 * RemoveAddToCart searches for, so that object is what takes it away again.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import androidx.fragment.app.FragmentManager
import com.talrerel.quadenix.android.casabianca.R
import visualization.VisualizationScope
import contracts.TopBannerView.RecapStyle

class AddRecap(private val recapStyle: RecapStyle) : (VisualizationScope, FragmentManager) -> Unit {
    override fun invoke(scope: VisualizationScope, manager: FragmentManager) {
        scope.beginTransaction(manager, true).add(
            R.id.visualization_toolbox_left_container,
            ToolRecap.newInstance(VisualizationScope.getRecapConfig(recapStyle)),
            "tooladdtocart_fragment_tag"
        ).commitNow()
    }
}
