/*
 * Drops the children that the left and right containers still draw for removal animations, so
 * removed views vanish at once.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import visualization.VisualizationView

internal object ContainersDisappearingClearer : (VisualizationView) -> Unit {
    override operator fun invoke(visualization: VisualizationView) {
        visualization.leftContainer.clearDisappearingChildren()
        visualization.rightContainer.clearDisappearingChildren()
    }
}
