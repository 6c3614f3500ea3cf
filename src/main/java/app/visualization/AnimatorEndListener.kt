package app.visualization

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonContainer
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d

/** Once the old buttons have faded out, the rows are reset and the mode's buttons shown. */
class AnimatorEndListener(
    private val buttonsAnimator: ButtonsAnimator,
    private val container: TalrerelButtonContainer,
    private val mode: Mode3d,
    private val showButtons: (Mode3d) -> Unit,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        buttonsAnimator.applyInstant(container, mode)
        showButtons(mode)
    }
}
