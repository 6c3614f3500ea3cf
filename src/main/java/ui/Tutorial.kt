package ui

import app.ui.HelpStepBuilder
import app.visualization.VisibleButtonProductCollector
import visualization.VisualizationView

/** The step-by-step help of the visualization screen, as its overlay shows it. */
object Tutorial {

    /** BUTTON steps point at a button; CENTER_PHOTO and GIF steps show a picture. */
    enum class StepType { BUTTON, CENTER_PHOTO, GIF }

    /** What a step shows; [gifPath] is the animation of a GIF step, if it has its own. */
    class StepDefinition(val type: StepType, val gifPath: String? = null)

    /** One step, numbered from 0 among [stepCount]. */
    class Step(
        val definition: StepDefinition,
        val title: String,
        val text: String,
        val stepIndex: Int,
        val stepCount: Int,
    ) {
        val isLast: Boolean
            get() = stepIndex + 1 >= stepCount
    }

    /** Step [index] of the steps HelpStepBuilder builds for the buttons [view] shows, null past the last one. */
    fun step(view: VisualizationView, index: Int): Step? =
        HelpStepBuilder.builder.instance.buildSteps(view.context, index, VisibleButtonProductCollector(view))?.let {
            Step(StepDefinition(StepType.valueOf(it.step.type.name), it.step.assetPath), it.title, it.text, it.index, it.count)
        }
}
