package transitions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.ViewGroup
import android.widget.TextView
import androidx.transition.Transition
import androidx.transition.TransitionValues

/**
 * Animates the change of a TextView's text. [changeBehavior] says how: 0 swaps the text at once,
 * 1 fades the old text out before the swap, 2 fades the new text in after it, 3 does both.
 */
class ChangeText : Transition() {

    var changeBehavior = CHANGE_BEHAVIOR_KEEP

    override fun captureStartValues(transitionValues: TransitionValues) = captureValues(transitionValues)

    override fun captureEndValues(transitionValues: TransitionValues) = captureValues(transitionValues)

    private fun captureValues(transitionValues: TransitionValues) {
        val view = transitionValues.view
        if (view is TextView) {
            transitionValues.values[PROPNAME_TEXT] = view.text?.toString()
        }
    }

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        if (startValues == null || endValues == null) return null
        val view = endValues.view as? TextView ?: return null
        val startText = startValues.values[PROPNAME_TEXT] as String?
        val endText = endValues.values[PROPNAME_TEXT] as String?
        if (startText == endText) return null
        // The view already holds the new text: the old one is put back while it fades out.
        val animators = ArrayList<Animator>()
        if (changeBehavior and CHANGE_BEHAVIOR_OUT != 0) {
            view.text = startText
            animators.add(ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).also {
                it.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        view.text = endText
                        if (changeBehavior and CHANGE_BEHAVIOR_IN == 0) view.alpha = 1f
                    }
                })
            })
        }
        if (changeBehavior and CHANGE_BEHAVIOR_IN != 0) {
            animators.add(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f))
        }
        if (animators.isEmpty()) return null
        return AnimatorSet().also { it.playSequentially(animators) }
    }

    companion object {
        const val CHANGE_BEHAVIOR_KEEP = 0
        const val CHANGE_BEHAVIOR_OUT = 1
        const val CHANGE_BEHAVIOR_IN = 2
        const val CHANGE_BEHAVIOR_OUT_IN = 3
        private const val PROPNAME_TEXT = "transitions:ChangeText:text"
    }
}
