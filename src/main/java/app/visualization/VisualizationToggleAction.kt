/*
 * Toggles the main view: it collapses the visualization when the configurator reports it displayed
 * and expands it otherwise. It then refreshes the fragment's toolbox so the toolbox matches the
 * new state.
 */
package app.visualization

import app.configurator.AppContext
import visualization.VisualizationView
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment
import kotlin.jvm.internal.Lambda

class VisualizationToggleAction(
    val fragment: VisualizationMainFragment,
) : Lambda<Unit>(1), Function1<VisualizationView, Unit> {
    override fun invoke(view: VisualizationView) {
        val component = AppContext.component
        if (component.configurator().data().mainView.isDisplayed()) {
            component.configurator().visualization().collapse()
        } else {
            component.configurator().visualization().expand()
        }
        fragment.refreshToolbox()
    }
}
