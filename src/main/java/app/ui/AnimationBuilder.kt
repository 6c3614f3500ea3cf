package app.ui

import android.animation.TimeInterpolator
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Configures one view animation and runs it through ViewAnimator. Some settings have several names:
 * onEnd is endAction; fillAfter and keepVisible keep a hidden view's place in the layout (INVISIBLE
 * instead of GONE); animationDuration is duration; startDelay is delay; animType and animationMode are
 * the AnimationMode.
 * listener runs at the end too, after endAction.
 */
class AnimationBuilder private constructor(val view: View, val type: AnimationType) {

    var duration = 200L
    var delay = 0L
    var delayed = false
    var animationMode = AnimationMode.ANIMATE
    var interpolator: TimeInterpolator? = null
        @JvmName("updateInterpolator")
        set

    @JvmField
    var endAction: (() -> Unit)? = null

    @JvmField
    var listener: (() -> Unit)? = null

    @JvmField
    var fillAfter = false

    var animationDuration: Long
        get() = duration
        set(value) {
            duration = value
        }

    var startDelay: Long
        get() = delay
        set(value) {
            delay = value
        }

    /** The Java setter is renamed, as setAnimType is the builder-style setter below. */
    var animType: AnimationMode
        get() = animationMode
        @JvmName("updateAnimType")
        set(value) {
            animationMode = value
        }

    var onEnd: (() -> Unit)?
        get() = endAction
        set(value) {
            endAction = value
        }

    var keepVisible: Boolean
        get() = fillAfter
        set(value) {
            fillAfter = value
        }

    fun setAnimType(mode: AnimationMode): AnimationBuilder {
        animationMode = mode
        return this
    }

    fun setInterpolator(interpolator: TimeInterpolator): AnimationBuilder {
        this.interpolator = interpolator
        return this
    }

    fun withInterpolator(interpolator: TimeInterpolator): AnimationBuilder = setInterpolator(interpolator)

    fun start() {
        val animator = ViewAnimator.create(view, type)
        animator.duration = duration
        animator.delay = delay
        animator.delayed = delayed
        animator.keepContent = fillAfter
        val end = endAction
        val then = listener
        if (end != null || then != null) {
            animator.onEnd = {
                end?.invoke()
                then?.invoke()
            }
        }
        animator.setAnimType(animationMode)
        interpolator?.let { animator.setInterpolator(it) }
        animator.start()
    }

    companion object {
        /** The companion under the names callers reach it by. */
        @JvmField
        val companion = this

        @JvmStatic
        val animator: Companion
            get() = this

        @JvmStatic
        val factory: Companion
            get() = this

        @JvmStatic
        fun create(view: View, type: AnimationType) = AnimationBuilder(view, type)

        @JvmStatic
        fun of(view: View, type: AnimationType) = AnimationBuilder(view, type)

        @JvmStatic
        fun forView(view: View, type: AnimationType) = AnimationBuilder(view, type)

        @JvmStatic
        fun builder(view: View, type: AnimationType) = AnimationBuilder(view, type)

        @JvmStatic
        fun animate(view: View, type: AnimationType) = AnimationBuilder(view, type)

        @JvmStatic
        fun forRecycler(recycler: RecyclerView, type: AnimationType) = AnimationBuilder(recycler, type)
    }
}
