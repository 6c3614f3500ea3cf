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
 * help starts at its first step.
 */
class StepHelpOverlay(
    private val step: Tutorial.Step?,
    private val fragment: VisualizationMainFragment,
) : (VisualizationView) -> Unit {
    override fun invoke(view: VisualizationView) {
        val help = stepHelpView(view)
        val shown = step ?: Tutorial.step(view, 0)
        if (shown != null) {
            fragment.bindStepHelp(help, shown)
        }
        AnimationBuilder.create(help, AnimationType.ALPHA_IN).start()
    }

    companion object {
        /** The step help panel of the layout, the parent of its title. */
        fun stepHelpView(view: VisualizationView): View =
            view.findView<View>(R.id.fragment_visualization_step_help_title).parent as View
    }
}
