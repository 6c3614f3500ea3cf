/*
 * Moves the visualization view to the x and y position stored in the app component's data.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import app.configurator.AppComponent
import visualization.VisualizationView

internal object ViewPositionRefresher : (VisualizationView) -> Unit {
    override operator fun invoke(visualization: VisualizationView) {
        visualization.setPosition(AppComponent.Provider.get().data().x, AppComponent.Provider.get().data().y)
    }
}
