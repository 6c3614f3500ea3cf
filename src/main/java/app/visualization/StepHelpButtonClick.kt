/*
 * Advances the step-by-step help by one step when the help button of a visualization view is
 * tapped. It asks the shared HelpStepBuilder for the step after the current one, passing the
 * products of the visible buttons. The step is then shown by running StepHelpOverlay on the
 * fragment. When no step is left, the tutorial is marked hidden instead.
 */
package app.visualization

import visualization.VisualizationView
import app.configurator.AppContext
import app.configurator.controller.ArController.DisplayState
import app.ui.HelpStepBuilder
import app.ui.HelpStepBuilder.StepType
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment

class StepHelpButtonClick(
    private val step: HelpStepBuilder.StepResult?,
    private val fragment: VisualizationMainFragment
) : (VisualizationView) -> Unit {
    override fun invoke(view: VisualizationView) {
        // With no current step the index is -1, so the builder is asked for step 0; after step 2
        // it is asked for step 3.
        val index = step?.index ?: -1
        val holder = HelpStepBuilder.builder
        val context = view.context
        // The shared builder, created on first use
        val builder = holder.instance
        // The cast requires the shared instance to be a HelpStepBuilder; a null result means no
        // step follows.
        val nextStep = (builder as HelpStepBuilder).buildSteps(
            context,
            index + 1,
            VisibleButtonProductCollector(view)
        )
        if (nextStep != null) {
            // Shows the next step over the view.
            val addToCartClickListener = Runnable { fragment.runAction(StepHelpOverlay(nextStep, fragment)) }
            when (nextStep.step.type) {
                StepType.BUTTON -> {
                    var handled = false
                    val layout = view.buttonLayout
                    val container = view.buttonContainer()
                    // A BUTTON step must carry a key, or !! throws. A key with no button in the
                    // layout just runs the overlay, and the view is then dismissed below.
                    val button = layout.buttons[nextStep.step.key!!]
                    if (button == null) {
                        addToCartClickListener.run()
                    } else {
                        val group = layout.groups[button.id]
                        // A visible but disabled group is hidden first, and the overlay is run
                        // from the lambda given to hide; the view is not dismissed.
                        if (group != null && group.visible && !group.enabled) {
                            layout.hide(container, group.anchor, true) {
                                addToCartClickListener.run()
                            }
                            handled = true
                        } else {
                            addToCartClickListener.run()
                            // A visible, enabled group also keeps the view open; a missing or
                            // invisible group leads to dismissal below.
                            if (group != null && group.visible && group.enabled) {
                                handled = true
                            }
                        }
                    }
                    if (!handled) view.dismiss()
                }
                else -> {
                    // Steps not tied to a button dismiss the view before the overlay is run.
                    view.dismiss()
                    addToCartClickListener.run()
                }
            }
        } else {
            // No further step: the tutorial state goes to HIDDEN and nothing is shown.
            AppContext.instance.data().updateTutorialState(DisplayState.HIDDEN)
        }
    }
}
