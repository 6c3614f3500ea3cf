/*
 * Runs one animation, picked by AnimationType, on a single view that may be null. A caller builds
 * it through create, sets the public fields or chained setters, then calls start. If delayed is
 * set, start waits for the next layout. startAfterDelay then waits delay milliseconds when
 * positive, and animate hands the work to ViewUtils or AnimatorTagMap with onEnd as the completion
 * callback.
 */
package app.ui

import android.animation.TimeInterpolator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * The constructor is private, so create is the only way to build one and it always supplies a
 * view.
 */
public class ViewAnimator private constructor(
    public val view: View?,
    public val type: AnimationType,
) {
    /**
     * Called when the animation finishes. For BOUNCE and both FROM_SIDE types it is called at once
     * when view is null, and FROM_SIDE in INSTANT mode also calls it right away.
     */
    public var onEnd: (() -> Unit)? = null

    /**
     * Stays null unless set. For FROM_SIDE types null falls back to a DecelerateInterpolator, and
     * other types pass it on as is.
     */
    private var interpolator: TimeInterpolator? = null
    /**
     * In milliseconds. BOUNCE scales up over half of it, so 200 gives 100, and passes the full
     * value to its listener.
     */
    public var duration = 200L
    public var delayed = false
    public var animationMode = AnimationMode.ANIMATE
    public var delay = 0L
    /**
     * Passed to fade-out, slide and collapse. The expand types ignore it and pass a fixed
     * preserveContent.
     */
    public var keepContent: Boolean = false

    public fun setInterpolator(interpolator: TimeInterpolator): ViewAnimator {
        this.interpolator = interpolator
        return this
    }

    public fun setAnimType(animType: AnimationMode): ViewAnimator {
        this.animationMode = animType
        return this
    }

    public fun start() {
        if (delayed) {
            // Waits for the next layout of the view before starting
            ViewUtils.onNextLayout(view) { startAfterDelay() }
            return
        }
        startAfterDelay()
    }

    public fun startAfterDelay() {
        // A positive delay needs a non-null view, because the post is made on the view itself.
        if (delay > 0L) view!!.postDelayed({ animate() }, delay) else animate()
    }

    public fun animate() {
        // An empty array when view is null, so the fade helpers then get no views at all.
        val views: Array<View> = view?.let { arrayOf(it) } ?: emptyArray()
        when (type) {

            AnimationType.BOUNCE -> {
                if (view == null) {
                    onEnd?.invoke()
                } else {
                    // Scales both axes to 1.8 together, so the view grows evenly.
                    val animator = AnimatorTagMap.animateTogether(
                        view,
                        AnimatorTagMap.PropertyValue(AnimatorTagMap.Property.SCALE_X, floatArrayOf(1.8f)),
                        AnimatorTagMap.PropertyValue(AnimatorTagMap.Property.SCALE_Y, floatArrayOf(1.8f)),
                    ).setDuration(duration / 2)

                    // onEnd goes to ScaleOutAnimatorListener and is not called from here for a
                    // non-null view.
                    animator.addListener(ScaleOutAnimatorListener(view, animator, duration, onEnd))

                    interpolator?.let { animator.interpolator = it }
                    animator.start()
                }
            }
            AnimationType.ALPHA_IN -> ViewUtils.fadeIn(animationMode, duration, interpolator, onEnd, *views)
            AnimationType.ALPHA_OUT -> ViewUtils.fadeOut(animationMode, duration, keepContent, interpolator, onEnd, *views)
            // The slides differ only in the -1 or 1 argument, with the same pairing for
            // horizontal.
            AnimationType.TO_THE_TOP -> ViewUtils.slideVertical(view, animationMode, duration, keepContent, -1, interpolator, onEnd)
            AnimationType.TO_THE_BOTTOM -> ViewUtils.slideVertical(view, animationMode, duration, keepContent, 1, interpolator, onEnd)
            AnimationType.TO_THE_LEFT -> ViewUtils.slideHorizontal(view, animationMode, duration, keepContent, -1, interpolator, onEnd)
            AnimationType.TO_THE_RIGHT -> ViewUtils.slideHorizontal(view, animationMode, duration, keepContent, 1, interpolator, onEnd)
            AnimationType.FROM_SIDE_VERTICAL -> if (view == null) {
                onEnd?.invoke()
            } else when (animationMode) {
                AnimationMode.ANIMATE -> {
                    // Made visible before animating so the move from the current translation back
                    // to 0 can be seen.
                    view.visibility = View.VISIBLE
                    AnimatorTagMap
                        .animate(view, AnimatorTagMap.Property.TRANSLATION_Y, view.translationY, 0.0f)
                        .setDuration(duration).apply {
                            setInterpolator(this@ViewAnimator.interpolator ?: DecelerateInterpolator())
                            // Vertical uses CallbackEndListener while horizontal uses
                            // CancelableEndListener, both given onEnd.
                            addListener(CallbackEndListener(this, onEnd))
                        }
                        .start()
                }
                AnimationMode.INSTANT -> {
                    view.translationY = 0.0f
                    view.visibility = View.VISIBLE
                    onEnd?.invoke()
                }
                else -> Unit
            }
            AnimationType.FROM_SIDE_HORIZONTAL -> if (view == null) {
                onEnd?.invoke()
            } else when (animationMode) {
                AnimationMode.ANIMATE -> {
                    view.visibility = View.VISIBLE
                    AnimatorTagMap
                        .animate(view, AnimatorTagMap.Property.TRANSLATION_X, view.translationX, 0.0f)
                        .setDuration(duration).apply {
                            setInterpolator(this@ViewAnimator.interpolator ?: DecelerateInterpolator())
                            addListener(CancelableEndListener(this, onEnd))
                        }
                        .start()
                }
                AnimationMode.INSTANT -> {
                    view.translationX = 0.0f
                    view.visibility = View.VISIBLE
                    onEnd?.invoke()
                }
                else -> Unit
            }
            // A null view throws here. Dimension 0 is used for the height types and 1 for the
            // width types, and interpolator is passed as useHardware.
            AnimationType.EXPAND_HEIGHT -> ViewUtils.animateExpand(
                v = view!!,
                dimension = 0,
                watch = animationMode,
                duration = duration,
                preserveContent = false,
                useHardware = interpolator,
                callback = onEnd,
            )
            AnimationType.COLLAPSE_HEIGHT -> ViewUtils.animateCollapse(
                view!!,
                0,
                animationMode,
                duration,
                keepContent,
                interpolator,
                onEnd,
            )
            AnimationType.EXPAND_WIDTH -> ViewUtils.animateExpand(
                v = view!!,
                dimension = 1,
                watch = animationMode,
                duration = duration,
                preserveContent = false,
                useHardware = interpolator,
                callback = onEnd,
            )
            AnimationType.COLLAPSE_WIDTH -> ViewUtils.animateCollapse(
                view!!,
                1,
                animationMode,
                duration,
                keepContent,
                interpolator,
                onEnd,
            )
            // Same call as EXPAND_WIDTH except preserveContent is true.
            AnimationType.EXPAND_WIDTH_NO_CONTENT -> ViewUtils.animateExpand(
                v = view!!,
                dimension = 1,
                watch = animationMode,
                duration = duration,
                preserveContent = true,
                useHardware = interpolator,
                callback = onEnd,
            )
        }
    }

    public companion object {
        public fun create(target: View, animation: AnimationType): ViewAnimator {
            return ViewAnimator(view = target, type = animation)
        }
    }
}
