/*
 * Starts an alpha-out animation on the panel StepHelpOverlay.stepHelpView finds as its title's
 * parent, the same panel StepHelpOverlay fades in.
 */
package screens

import app.ui.AnimationBuilder
import app.ui.AnimationType
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment
import ui.Tutorial
import visualization.VisualizationView

/** Fades the step-by-step help out of the visualization. */
class StepHelpDismissal(
    private val step: Tutorial.Step?,
    private val fragment: VisualizationMainFragment,
) : (VisualizationView) -> Unit {
    override fun invoke(view: VisualizationView) {
        // Each call looks the panel up from the view given.
        AnimationBuilder.create(StepHelpOverlay.stepHelpView(view), AnimationType.ALPHA_OUT).start()
    }
}
