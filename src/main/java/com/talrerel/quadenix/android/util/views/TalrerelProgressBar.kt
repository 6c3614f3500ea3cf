/*
 * Progress bar that animates changes of primary and secondary progress instead of jumping to the
 * new value. setProgress and setSecondaryProgress each run their own lazily created ValueAnimator
 * from the current value to the new one. The update listener writes each frame through the base
 * class setter. computeAnimationDuration sizes each animation from the time since the previous
 * call and the size of the step. With animation turned off, or through setAnimatedProgress, values
 * are set directly.
 */
package com.talrerel.quadenix.android.util.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ProgressBar

class TalrerelProgressBar(context: Context, attributes: AttributeSet) :
        ProgressBar(context, attributes,) {
    /**
     * Set by setAnimationEnabled. When true, both progress setters skip the animators.
     */
    private var animationDisabled: Boolean = false
    private var animationsAllowed = true
    /**
     * Time of the previous animated setProgress call. It starts at 0, so the first call sees a
     * huge gap and gets the 500 ms cap.
     */
    private var lastProgressTime = 0L
    private var lastSecondaryProgressTime = 0L

    private val progressAnimator by lazy {
        ValueAnimator().apply {
            interpolator = TalrerelProgressBar.interpolator
            // Frames go to super's setter, because calling the override would cancel and restart
            // this animator on every frame.
            addUpdateListener { super@TalrerelProgressBar.setProgress(it.animatedValue as Int,) }
        }
    }
    private val secondaryProgressAnimator by lazy {
        ValueAnimator().apply {
            interpolator = TalrerelProgressBar.interpolator
            addUpdateListener { super@TalrerelProgressBar.setSecondaryProgress(it.animatedValue as Int,) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Accessing the lazy animators here creates them if they were never used.
        if (animationsAllowed) {
            progressAnimator.cancel()
            secondaryProgressAnimator.cancel()
        }
    }

    @Synchronized
    fun setAnimationEnabled(animationEnabled: Boolean,) {
        animationDisabled = !animationEnabled
        if (animationDisabled && animationsAllowed) {
            progressAnimator.cancel()
            secondaryProgressAnimator.cancel()
        }
    }

    @Synchronized
    override fun setProgress(progress: Int,) {
        if (animationDisabled || !animationsAllowed) {
            super.setProgress(progress,)
        } else {
            progressAnimator.cancel()
            // Starts from the value shown now. During an animation that is the last frame, so a
            // new target continues from there.
            progressAnimator.setIntValues(getProgress(), progress,)
            val currentTimeMillis = System.currentTimeMillis()
            progressAnimator.duration =
                    computeAnimationDuration(this.progress,
                            progress, max, lastProgressTime, currentTimeMillis,)
            lastProgressTime = currentTimeMillis
            progressAnimator.start()
        }
    }

    @Synchronized
    override fun setSecondaryProgress(secondaryProgress: Int,) {
        if (animationDisabled || !animationsAllowed) {
            super.setSecondaryProgress(secondaryProgress,)
        } else {
            secondaryProgressAnimator.cancel()
            secondaryProgressAnimator.setIntValues(getSecondaryProgress(), secondaryProgress,)
            val currentTimeMillis = System.currentTimeMillis()
            secondaryProgressAnimator.duration =
                    computeAnimationDuration(
                            getSecondaryProgress(),
                            secondaryProgress, max, lastSecondaryProgressTime, currentTimeMillis,
                    )
            lastSecondaryProgressTime = currentTimeMillis
            secondaryProgressAnimator.start()
        }
    }

    /** Shows one frame of a progress animation, without starting another animation. */
    private fun setProgressFrame(progress: Int) {
        super.setProgress(progress)
    }

    companion object {
        private val interpolator = AccelerateDecelerateInterpolator()

        /**
         * Sets progress directly through setProgressFrame, so no animator starts and the
         * synchronized setter is bypassed.
         */
        @JvmStatic
        fun setAnimatedProgress(bar: TalrerelProgressBar, progress: Int) {
            bar.setProgressFrame(progress)
        }

        /**
         * Only increases are timed. Any decrease animates for 500 ms. For an increase, the gap
         * since the previous call, clamped to 50..500 ms, is divided by half the step's percentage
         * of max (at least 0.5) and multiplied by 10. Example: 20 to 40 of 100, 200 ms after the
         * last call: the term is 20*100/100/2 = 10, so 10*200/10 = 200 ms. A gap of 500 ms or more
         * gives 500. An unchanged value makes the term 0, which is raised to 0.5, so a 50 ms gap
         * gives 1000, capped at 500.
         */
        fun computeAnimationDuration(
                progress: Int,
                newProgress: Int,
                max: Int,
                lastTime: Long,
                now: Long,
        ): Long = if (progress <= newProgress) {
            val animationDuration =
                    (now - lastTime).coerceAtLeast(50L,).coerceAtMost(
                            500L,
                    )
            if (animationDuration < 500L) {
                (10 * animationDuration / ((newProgress - progress) * 100.0 / max / 2.0).coerceAtLeast(
                        0.5,
                )).toLong()
            } else {
                500L
            }.coerceAtLeast(50L,).coerceAtMost(500L,)
        } else {
            500L
        }
    }
}
