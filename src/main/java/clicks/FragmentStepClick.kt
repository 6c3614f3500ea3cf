package clicks

import android.view.View
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment
import ui.Tutorial

/**
 * The "next" button of a step of the step-by-step help (id 7): the help goes on, and closes after
 * its last step.
 */
class FragmentStepClick(
    private val fragment: VisualizationMainFragment,
    private val step: Tutorial.Step,
    private val id: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (step.isLast) {
            fragment.hideHelp()
        } else {
            fragment.runAction { fragment.showStepHelp(Tutorial.step(it, step.stepIndex + 1)) }
        }
    }
}
