package app.visualization

import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonContainer
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonLayout
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d

/** Fills the rows with the mode's buttons, then runs the callbacks. */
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
        buttonsAnimator.getLeftButtons(left, mode, sideMenus).forEach { left.addButton(it.toView()) }
        buttonsAnimator.getRightButtons(right, mode, sideMenus).forEach { right.addButton(it.toView()) }
        buttonsAnimator.getTopButtons().forEach { top.addButton(it.toView()) }
        buttonsAnimator.getBottomButtons(bottom, mode, sideMenus).forEach { bottom.addButton(it.toView()) }
        whenDone.forEach { it.run() }
    }
}
