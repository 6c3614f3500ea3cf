package app.visualization

import app.viewpager.layouts.ButtonLayoutTransitionAction
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonContainer
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonLayout
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d

/** Fills the rows with the mode's buttons, each entering through the first commit's transition, then runs the callbacks. */
class ButtonsShowAction(
    private val buttonsAnimator: ButtonsAnimator,
    private val container: TalrerelButtonContainer,
    private val sideMenus: Boolean,
    private val whenDone: Array<ButtonsAnimator.Callback>,
) : (Mode3d) -> Unit {
    override fun invoke(mode: Mode3d) {
        val left = container.layout(TalrerelButtonLayout.Side.LEFT)
        val right = container.layout(TalrerelButtonLayout.Side.RIGHT)
        val top = container.layout(TalrerelButtonLayout.Side.TOP)
        val bottom = container.layout(TalrerelButtonLayout.Side.BOTTOM)
        show(left, buttonsAnimator.getLeftButtons(left, mode, sideMenus))
        show(right, buttonsAnimator.getRightButtons(right, mode, sideMenus))
        show(top, buttonsAnimator.getTopButtons())
        show(bottom, buttonsAnimator.getBottomButtons(bottom, mode, sideMenus))
        whenDone.forEach { it.run() }
    }

    /** The old rows are emptied, so each button enters where none stands: its holder is both ends of the transition (a fade in). */
    private fun show(layout: TalrerelButtonLayout, buttons: List<ButtonsAnimator.AnimatedButton>) = buttons.forEach {
        val holder = layout.addButton(it.toView())
        ButtonLayoutTransitionAction(holder, holder, layout) {}.invoke()
    }
}
