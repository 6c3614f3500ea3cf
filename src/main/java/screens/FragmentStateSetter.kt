package screens

import app.parameter.AppParameters
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment
import visualization.VisualizationView

/**
 * The visualization screen has been seen: its help showcase is not offered again and its step help
 * is updated.
 */
class FragmentStateSetter(private val fragment: VisualizationMainFragment) : (VisualizationView) -> Unit {
    override fun invoke(view: VisualizationView) {
        AppParameters.disableScreen(view.context, "CONFIGURATOR_SCREEN_ID")
        fragment.updateTutorial()
    }
}
