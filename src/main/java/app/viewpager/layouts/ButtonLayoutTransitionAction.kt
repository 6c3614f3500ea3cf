/*
 * Animates a button holder when invoked; to is used only for the identity check. If from and to
 * are different holders, from's view first snaps instantly to the layout's reset animation, then
 * starts the entry animation with a 1.2 overshoot over 250 ms. In every case from's view then
 * fades in over 250 ms, and the given onEnd is handed to that fade as its end action.
 */
package app.viewpager.layouts

import android.view.animation.OvershootInterpolator
import app.ui.AnimationMode
import app.ui.AnimationType
import app.ui.ViewAnimator
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonLayout

internal class ButtonLayoutTransitionAction(
        private val from: TalrerelButtonLayout.ButtonHolder,
        private val to: TalrerelButtonLayout.ButtonHolder,
        private val layout: TalrerelButtonLayout,
        private val onEnd: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (from !== to) {
            val first = ViewAnimator.create(from.view, TalrerelButtonLayout.getResetAnimation(layout)).apply {
                animationMode = AnimationMode.INSTANT
                setAnimType(AnimationMode.INSTANT)
            }
            first.start()

            ViewAnimator.create(from.view, TalrerelButtonLayout.getEntryAnimation(layout))
                    .apply {
                        setInterpolator(OvershootInterpolator(1.2F))
                        duration = 250L
                    }.start()
        }
        // Alpha is zeroed first so the fade starts from fully transparent.
        from.view.alpha = 0F
        ViewAnimator.create(from.view, AnimationType.ALPHA_IN)
                .apply {
                    duration = 250L
                    onEnd = DelegatingAction(this@ButtonLayoutTransitionAction.onEnd)
                }.start()
    }
}
