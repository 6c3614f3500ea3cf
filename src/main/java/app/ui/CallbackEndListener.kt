/*
 * Animator listener that detaches itself from its animator on end or cancel, so a reused animator
 * does not call it again. Only onAnimationEnd runs the optional onEnd callback.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator

internal class CallbackEndListener(
    private val animator: ObjectAnimator,
    private val onEnd: (() -> Unit)?,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animator.removeListener(this)
        if (onEnd != null) onEnd()
    }

    override fun onAnimationCancel(animation: Animator) {
        animator.removeListener(this)
    }
}
