/*
 * Lists the tool actions and products behind the buttons in the left, bottom and right layouts of
 * the view's button container, in that order; the top layout is never read. StepHelpButtonClick
 * passes it to HelpStepBuilder.buildSteps.
 */
package app.visualization

import visualization.VisualizationView
import app.buttons.ButtonLayout
import toolbar.Toolbar.ToolAction
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonLayout.Position

import java.util.ArrayList

class VisibleButtonProductCollector(private val view: VisualizationView) : () -> List<ToolAction> {
    override fun invoke(): List<ToolAction> = with(view) {
        val buttonLayout = view.buttonLayout
        val buttonContainer = buttonContainer()
        val list = ArrayList<ToolAction>()
        val collector = ArrayList<Any>()
        buttonContainer.layout(Position.LEFT).collect(collector)
        buttonContainer.layout(Position.BOTTOM).collect(collector)
        buttonContainer.layout(Position.RIGHT).collect(collector)
        // Keys that are not ButtonKeys map to the first ToolAction whose name equals the key's
        // string; a key that matches no action adds nothing.
        collector.forEach { key ->
            // The screen's own buttons (ActionButtons.Action) open no group: one stands for the action of its name.
            if (key !is ButtonLayout.ButtonKey) ToolAction.values().firstOrNull { it.name == key.toString() }?.let { list += it }
            (key as? ButtonLayout.ButtonKey)?.let { buttonLayout.groups[it] }?.also { group ->
                val layout = buttonLayout.layoutFor(buttonContainer, group.anchor)
                // A ButtonKey whose group exists adds every product of group.items(true). It adds
                // nothing when the group's anchor layout is missing or at TOP. Duplicates are
                // kept.
                if (layout != null && layout.position != Position.TOP) {
                    group.items(true).forEach {
                        list += it.product
                    }
                }
            }
        }
        list
    }
}
