/*
 * Writes the visualization view's state into the Bundle given at construction, using the view's
 * state saver.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import android.os.Bundle
import visualization.VisualizationView

internal class SaveStateAction(private val outState: Bundle) : (VisualizationView) -> Unit {
    override operator fun invoke(visualization: VisualizationView) {
        visualization.stateSaver().saveState(outState)
    }
}
