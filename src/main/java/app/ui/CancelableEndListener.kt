/*
 * Public listener that removes itself from the animator on end or cancel. Only onAnimationEnd
 * invokes the optional onEnd; onAnimationCancel just detaches.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator

class CancelableEndListener(private val animator: ObjectAnimator, private val onEnd: (() -> Unit)?) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animator.removeListener(this)
        onEnd?.let { it() }
    }

    override fun onAnimationCancel(animation: Animator) {
        animator.removeListener(this)
    }
}
