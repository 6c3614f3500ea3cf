package screens

import android.view.View
import app.ui.AnimationBuilder
import app.ui.AnimationType
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment
import com.talrerel.quadenix.android.casabianca.R
import ui.Tutorial
import visualization.VisualizationView

/**
 * Shows the step-by-step help over the visualization: a given step is bound first, without one the
 * help shows the step it was last bound to.
 */
class StepHelpOverlay(
    private val step: Tutorial.Step?,
    private val fragment: VisualizationMainFragment,
) : (VisualizationView) -> Unit {
    override fun invoke(view: VisualizationView) {
        val help = stepHelpView(view)
        if (step != null) {
            fragment.bindStepHelp(help, step)
        }
        AnimationBuilder.create(help, AnimationType.ALPHA_IN).start()
    }

    companion object {
        /** The step help panel of the layout, the parent of its title. */
        fun stepHelpView(view: VisualizationView): View =
            view.findView<View>(R.id.fragment_visualization_step_help_title).parent as View
    }
}
