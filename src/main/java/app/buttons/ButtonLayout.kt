package app.buttons

import android.view.View
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonContainer
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonLayout
import toolbar.Toolbar.ToolAction

/**
 * The buttons of the visualization screen by key, and the groups they open: a group stands at an
 * anchor row and lists the items (products) it offers.
 */
class ButtonLayout {

    /** What identifies a button of the screen. */
    interface ButtonKey

    class Button(val id: ButtonKey, val view: View)

    /** An item of a group: the action its button stands for. */
    class Item(val product: ToolAction)

    class Group(
        val anchor: TalrerelButtonLayout.Position,
        var visible: Boolean,
        var enabled: Boolean,
        private val items: List<Item>,
    ) {
        /** The group's items; none while it is hidden, when only visible ones are asked for. */
        fun items(visibleOnly: Boolean): List<Item> = if (visibleOnly && !visible) emptyList() else items
    }

    val buttons = HashMap<ButtonKey, Button>()

    val groups = HashMap<ButtonKey, Group>()

    /** The row of the container at the anchor. */
    fun layoutFor(container: TalrerelButtonContainer, anchor: TalrerelButtonLayout.Position): TalrerelButtonLayout? =
        container.layout(anchor)

    /** Hides the groups at the anchor, then runs [then]. */
    fun hide(container: TalrerelButtonContainer, anchor: TalrerelButtonLayout.Position, animated: Boolean, then: () -> Unit) {
        for (group in groups.values) {
            if (group.anchor == anchor) group.visible = false
        }
        val layout = container.layout(anchor)
        if (animated) {
            layout.animate().alpha(0f).setDuration(200).withEndAction(then).start()
        } else {
            layout.alpha = 0f
            then()
        }
    }
}
