package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.animation.Interpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.ui2.TintableView
import com.talrerel.quadenix.android.casabianca.R

/**
 * View helpers shared by the screens: fades, slides, expand and collapse animations, layout
 * callbacks, backgrounds and the soft keyboard.
 */
object ViewUtils {

    /** The tag under which AnimatorTagMap keeps a view's running animators. */
    private const val ANIMATOR_TAG = -1323758828

    private const val DEFAULT_FADE_DURATION = 200L

    private const val ANDROID_NS = "http://schemas.android.com/apk/res/android"

    @JvmStatic
    val instance: ViewUtils
        get() = this

    /**
     * Shows the views, fading them in unless mode is INSTANT. onEnd runs once, after the last one.
     */
    @JvmStatic
    fun fadeIn(mode: AnimationMode, duration: Long, interpolator: TimeInterpolator?, onEnd: (() -> Unit)?, vararg views: View) {
        val done = countDown(views.size, onEnd)
        for (view in views) {
            if (mode == AnimationMode.INSTANT) {
                cancelAnimations(view)
                view.visibility = View.VISIBLE
                view.alpha = 1f
                done()
            } else {
                // Made visible once a running fade-out is cancelled, since its end hides the view.
                val animator = AnimatorTagMap.animate(view, AnimatorTagMap.Property.ALPHA, 1f).setDuration(duration)
                view.visibility = View.VISIBLE
                interpolator?.let { animator.interpolator = it }
                animator.addListener(endListener(done))
                animator.start()
            }
        }
    }

    /**
     * Hides the views, fading them out unless mode is INSTANT. At the end they are INVISIBLE when
     * keepContent is set (they keep their place in the layout), GONE otherwise.
     */
    @JvmStatic
    fun fadeOut(mode: AnimationMode, duration: Long, keepContent: Boolean, interpolator: TimeInterpolator?, onEnd: (() -> Unit)?, vararg views: View) {
        val done = countDown(views.size, onEnd)
        for (view in views) {
            val hide = { view.visibility = if (keepContent) View.INVISIBLE else View.GONE }
            if (mode == AnimationMode.INSTANT) {
                cancelAnimations(view)
                view.alpha = 0f
                hide()
                done()
            } else {
                val animator = AnimatorTagMap.animate(view, AnimatorTagMap.Property.ALPHA, 0f).setDuration(duration)
                interpolator?.let { animator.interpolator = it }
                animator.addListener(endListener { hide(); done() })
                animator.start()
            }
        }
    }

    /**
     * Slides the view out by its height, upwards for a negative direction, then hides it.
     */
    @JvmStatic
    fun slideVertical(view: View?, mode: AnimationMode, duration: Long, keepContent: Boolean, direction: Int, interpolator: TimeInterpolator?, onEnd: (() -> Unit)?) =
        slide(view, AnimatorTagMap.Property.TRANSLATION_Y, mode, duration, keepContent, direction, interpolator, onEnd)

    /**
     * Slides the view out by its width, to the left for a negative direction, then hides it.
     */
    @JvmStatic
    fun slideHorizontal(view: View?, mode: AnimationMode, duration: Long, keepContent: Boolean, direction: Int, interpolator: TimeInterpolator?, onEnd: (() -> Unit)?) =
        slide(view, AnimatorTagMap.Property.TRANSLATION_X, mode, duration, keepContent, direction, interpolator, onEnd)

    private fun slide(view: View?, property: AnimatorTagMap.Property, mode: AnimationMode, duration: Long, keepContent: Boolean, direction: Int, interpolator: TimeInterpolator?, onEnd: (() -> Unit)?) {
        if (view == null) {
            onEnd?.invoke()
            return
        }
        val distance = direction * if (property == AnimatorTagMap.Property.TRANSLATION_Y) measureHeight(view) else measureWidth(view)
        val hide = { view.visibility = if (keepContent) View.INVISIBLE else View.GONE }
        if (mode == AnimationMode.INSTANT) {
            cancelAnimations(view)
            if (property == AnimatorTagMap.Property.TRANSLATION_Y) view.translationY = distance else view.translationX = distance
            hide()
            onEnd?.invoke()
        } else {
            val animator = AnimatorTagMap.animate(view, property, distance).setDuration(duration)
            interpolator?.let { animator.interpolator = it }
            animator.addListener(endListener { hide(); onEnd?.invoke() })
            animator.start()
        }
    }

    /**
     * Grows the view's height (dimension 0) or width (dimension 1) from 0 to the size its content
     * needs, then lets it wrap its content again, unless preserveContent keeps the measured size.
     */
    @JvmStatic
    fun animateExpand(v: View, dimension: Int, watch: AnimationMode, duration: Long, preserveContent: Boolean, useHardware: TimeInterpolator?, callback: (() -> Unit)?) {
        val target = measureWrapped(v, dimension)
        val finalSize = if (preserveContent) target else ViewGroup.LayoutParams.WRAP_CONTENT
        v.visibility = View.VISIBLE
        if (watch == AnimationMode.INSTANT) {
            setSize(v, dimension, finalSize)
            callback?.invoke()
            return
        }
        setSize(v, dimension, 0)
        startResize(v, ExpandAnimation(v, 0, target, dimension, 0, View.VISIBLE, finalSize, callback, emptyArray()), duration, useHardware)
    }

    /**
     * Shrinks the view's height (dimension 0) or width (dimension 1) to 0, then hides it
     * (INVISIBLE when keepContent is set, GONE otherwise) and gives it back its layout size.
     */
    @JvmStatic
    fun animateCollapse(v: View, dimension: Int, mode: AnimationMode, duration: Long, keepContent: Boolean, interpolator: TimeInterpolator?, onEnd: (() -> Unit)?) {
        val params = v.layoutParams
        val originalSize = if (dimension == 0) params.height else params.width
        val visibility = if (keepContent) View.INVISIBLE else View.GONE
        if (mode == AnimationMode.INSTANT) {
            ViewResizer(0, v, visibility, dimension, originalSize, onEnd).run()
            return
        }
        val start = if (dimension == 0) v.height else v.width
        startResize(v, ExpandAnimation(v, start, -start, dimension, 0, visibility, originalSize, onEnd, emptyArray()), duration, interpolator)
    }

    /** Runs the resize animation on the view for the duration (ExpandAnimation posts its ViewResizer at the end). */
    private fun startResize(v: View, animation: ExpandAnimation, duration: Long, interpolator: TimeInterpolator?) {
        animation.duration = duration
        (interpolator as? Interpolator)?.let { animation.interpolator = it }
        v.startAnimation(animation)
    }

    /** Runs the action after the view's next layout pass; at once when there is no view. */
    @JvmStatic
    fun onNextLayout(view: View?, action: () -> Unit) {
        if (view == null) {
            action()
            return
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                action()
            }
        })
    }

    /** Runs the action at once when the view has been laid out already, else after its layout. */
    @JvmStatic
    fun doOnFirstLayout(view: View, action: () -> Unit) {
        if (view.isLaidOut) action() else onNextLayout(view, action)
    }

    /**
     * Scrolls the recycler to the position once its current layout pass is done, as long as the
     * screen's root view is still there; onScrolled runs once the scroll has started.
     */
    @JvmStatic
    @JvmOverloads
    fun scrollToPosition(rootView: View?, recycler: androidx.recyclerview.widget.RecyclerView, position: Int, smoothScroll: Boolean, onScrolled: (() -> Unit)? = null) {
        recycler.post(ScrollToPositionRunnable({ rootView != null && recycler.isAttachedToWindow }, smoothScroll, recycler, position, onScrolled))
    }

    @JvmStatic
    fun hideKeyboard(view: View?) {
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The view's width, measured from its content when it has not been laid out yet. */
    @JvmStatic
    fun measureWidth(view: View): Float = (if (view.width > 0) view.width else measureWrapped(view, 1)).toFloat()

    /** The view's height, measured from its content when it has not been laid out yet. */
    @JvmStatic
    fun measureHeight(view: View): Float = (if (view.height > 0) view.height else measureWrapped(view, 0)).toFloat()

    /** Sets the background without losing the view's padding, which a new background resets. */
    @JvmStatic
    fun setBackgroundKeepPadding(view: View, background: Drawable?) {
        val left = view.paddingLeft
        val top = view.paddingTop
        val right = view.paddingRight
        val bottom = view.paddingBottom
        view.background = background
        view.setPadding(left, top, right, bottom)
    }

    @JvmStatic
    fun clearBackground(view: View) = setBackgroundKeepPadding(view, null)

    /** The drawable, or null for the id 0. */
    @JvmStatic
    fun getDrawableOrNull(context: Context, @DrawableRes id: Int): Drawable? =
        if (id == 0) null else AppCompatResources.getDrawable(context, id)

    /**
     * A copy of the drawable tinted with the colors, or the drawable itself when there are none.
     * mutate keeps the tint off the other users of the same resource.
     */
    @JvmStatic
    fun tintDrawable(drawable: Drawable?, tint: ColorStateList?, mutate: Boolean): Drawable? {
        if (drawable == null || tint == null) return drawable
        val wrapped = DrawableCompat.wrap(if (mutate) drawable.mutate() else drawable)
        DrawableCompat.setTintList(wrapped, tint)
        return wrapped
    }

    /** Stops the view's running animations. */
    @JvmStatic
    fun cancelTagAction(view: View) = cancelAnimations(view)

    /** Stops the view's animations and puts it back visible, opaque, unmoved and unscaled. */
    @JvmStatic
    fun resetView(view: View) {
        cancelAnimations(view)
        view.alpha = 1f
        view.translationX = 0f
        view.translationY = 0f
        view.scaleX = 1f
        view.scaleY = 1f
        view.visibility = View.VISIBLE
    }

    /** Fades the text out, changes it, and fades it back in. */
    @JvmStatic
    @JvmOverloads
    fun setTextWithFade(view: TextView, text: CharSequence?, duration: Long = DEFAULT_FADE_DURATION) {
        fadeOut(AnimationMode.ANIMATE, duration / 2, true, null, {
            view.text = text
            fadeIn(AnimationMode.ANIMATE, duration / 2, null, null, view)
        }, view)
    }

    @JvmStatic
    fun setTextWithDefaultFade(view: TextView, text: CharSequence?) = setTextWithFade(view, text, DEFAULT_FADE_DURATION)

    /**
     * Clips the view to rounded corners. Outlines have one radius for all corners, so a side whose
     * two corners stay square is pushed out of the view by the radius.
     */
    @JvmStatic
    fun applyCornerRadiusToView(view: View, radius: Float, topLeft: Boolean, topRight: Boolean, bottomLeft: Boolean, bottomRight: Boolean) {
        val r = radius.toInt()
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val left = if (topLeft || bottomLeft) 0 else -r
                val top = if (topLeft || topRight) 0 else -r
                val right = if (topRight || bottomRight) view.width else view.width + r
                val bottom = if (bottomLeft || bottomRight) view.height else view.height + r
                outline.setRoundRect(left, top, right, bottom, radius)
            }
        }
        view.clipToOutline = true
    }

    /**
     * Gives a button of a row a rounded background: filled with the opaque button color when
     * [selected], else left clear. [squareStart] and [squareEnd] keep the corners of that side
     * square (a button joined to its neighbour); [outlined] draws the border in the top color.
     */
    @JvmStatic
    fun setRoundedBackground(view: View, radius: Int, selected: Boolean, squareStart: Boolean, squareEnd: Boolean, outlined: Boolean) {
        val context = view.context
        val top = ContextCompat.getColorStateList(context, R.color.buttons_background_opaque_top_color)
        val r = radius.toFloat()
        val start = if (squareStart) 0f else r
        val end = if (squareEnd) 0f else r
        val drawable = GradientDrawable()
        drawable.cornerRadii = floatArrayOf(start, start, end, end, end, end, start, start)
        drawable.setColor(if (selected) ContextCompat.getColorStateList(context, R.color.buttons_background_opaque) else null)
        if (outlined) {
            drawable.setStroke(1.coerceAtLeast(radius / 8), top)
        }
        setBackgroundKeepPadding(view, drawable)
        if (selected && view is ImageView) {
            view.imageTintList = top
        }
    }

    /**
     * How a view is drawn: background color (backgroundTint) and shape (drawableTint), an optional
     * stroke, and the top color given to its text, or to its image when useTopAsTint is set.
     */
    class ViewStyleState {
        var backgroundTint: TintableView.Tint? = null
        var drawableTint: TintableView.Shape? = null
        var topColor: ColorStateList? = null
        var useTopAsTint = true
        var strokeEnabled = false
        var strokeColor: ColorStateList? = null
        var strokeWidth = 0
    }

    /**
     * Gives a tintable view the background and drawable tints its layout declares
     * (android:backgroundTint, android:drawableTint).
     */
    @JvmStatic
    fun initStyle(view: View, attrs: AttributeSet?) {
        if (view !is TintableView || attrs == null) return
        val a = view.context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.backgroundTint, android.R.attr.drawableTint))
        val background = a.getColorStateList(0)
        val drawables = a.getColorStateList(1)
        a.recycle()
        if (background != null) view.setBackgroundTint(background)
        if (drawables != null) view.setDrawableTint(drawables)
    }

    /**
     * Loads the compound drawables the layout declares through AppCompat, so vector drawables work
     * on every API level.
     */
    @JvmStatic
    fun setCustomSideDrawables(view: TextView, attrs: AttributeSet?) {
        if (attrs == null) return
        val context = view.context
        fun drawable(name: String) = getDrawableOrNull(context, attrs.getAttributeResourceValue(ANDROID_NS, name, 0))
        val start = drawable("drawableStart") ?: drawable("drawableLeft")
        val top = drawable("drawableTop")
        val end = drawable("drawableEnd") ?: drawable("drawableRight")
        val bottom = drawable("drawableBottom")
        if (start != null || top != null || end != null || bottom != null) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        }
    }

    /**
     * True when the text color is not the theme's primary text color, i.e. the layout or the code
     * gave the view its own.
     */
    @JvmStatic
    fun hasCustomTextColor(view: View): Boolean {
        if (view !is TextView) return false
        val a = view.context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary))
        val themeColor = a.getColorStateList(0)
        a.recycle()
        return view.textColors.defaultColor != themeColor?.defaultColor
    }

    /** Draws the view in one of the button styles, with the given shape. */
    @JvmStatic
    fun applyStyle(view: View, style: TintableView.Style, shape: TintableView.Shape) {
        val context = view.context
        val (background, top) = when (style) {
            TintableView.Style.OPAQUE_INVERSE -> R.color.buttons_background_opaque_top_color to R.color.buttons_background_opaque
            TintableView.Style.THEMABLE_NEUTRAL -> R.color.buttons_themable_neutral_background to R.color.button_themable_neutral_top_color
        }
        paint(view, null, shape, ContextCompat.getColorStateList(context, background), ContextCompat.getColorStateList(context, top), true)
    }

    /** Draws the view with the background of the tint and the given shape. */
    @JvmStatic
    fun applyViewStyle(view: View, tint: TintableView.Tint, shape: TintableView.Shape) {
        val context = view.context
        paint(view, null, shape, ContextCompat.getColorStateList(context, backgroundColor(tint)), ContextCompat.getColorStateList(context, topColor(tint)), true)
    }

    /** Draws the view as the style state says. */
    @JvmStatic
    fun applyStyle(attrs: AttributeSet?, view: View, state: ViewStyleState) {
        val context = view.context
        val background = state.backgroundTint?.let { ContextCompat.getColorStateList(context, backgroundColor(it)) }
        paint(view, attrs, state.drawableTint ?: TintableView.Shape.DEFAULT_SHAPE, background, state.topColor, state.useTopAsTint)
        if (state.strokeEnabled) {
            (view.background as? GradientDrawable)?.setStroke(state.strokeWidth, state.strokeColor)
        }
    }

    private fun backgroundColor(tint: TintableView.Tint) = when (tint) {
        TintableView.Tint.OPAQUE -> R.color.buttons_background_opaque
        TintableView.Tint.THEMABLE_NEUTRAL -> R.color.buttons_themable_neutral_background
    }

    private fun topColor(tint: TintableView.Tint) = when (tint) {
        TintableView.Tint.OPAQUE -> R.color.buttons_background_opaque_top_color
        TintableView.Tint.THEMABLE_NEUTRAL -> R.color.button_themable_neutral_top_color
    }

    /**
     * Sets a background of the shape in the background color, and the top color on the text, or
     * on the image and drawables when useTopAsTint is set. A tintable view gets the colors through
     * its own tints, unless its text color is its own.
     */
    private fun paint(view: View, attrs: AttributeSet?, shape: TintableView.Shape, background: ColorStateList?, top: ColorStateList?, useTopAsTint: Boolean) {
        val drawable = GradientDrawable()
        when (shape) {
            TintableView.Shape.OVAL -> drawable.shape = GradientDrawable.OVAL
            // A radius larger than any button rounds the short sides fully.
            TintableView.Shape.ROUNDED -> drawable.cornerRadius = view.resources.displayMetrics.heightPixels.toFloat()
            TintableView.Shape.DEFAULT_SHAPE -> drawable.cornerRadius = view.resources.getDimension(R.dimen.button_rounded_radius)
        }
        drawable.setColor(background)
        setBackgroundKeepPadding(view, drawable)
        if (top == null) return
        if (view is TintableView) {
            if (view.canApplyTopColor(attrs)) view.setTopColor(top)
            if (useTopAsTint) view.setDrawableTint(top)
        } else if (view is ImageView && useTopAsTint) {
            view.imageTintList = top
        } else if (view is TextView) {
            view.setTextColor(top)
        }
    }

    private fun cancelAnimations(view: View) {
        (view.getTag(ANIMATOR_TAG) as AnimatorTagMap?)?.cancel()
    }

    private fun measureWrapped(view: View, dimension: Int): Int {
        val parent = view.parent as? View
        val widthSpec = if (dimension == 0 && parent != null && parent.width > 0) {
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.AT_MOST)
        } else {
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return if (dimension == 0) view.measuredHeight else view.measuredWidth
    }

    private fun setSize(view: View, dimension: Int, size: Int) {
        val params = view.layoutParams ?: return
        if (dimension == 0) params.height = size else params.width = size
        view.layoutParams = params
    }

    /** A callback that runs onEnd once it has been called count times; at once for count 0. */
    private fun countDown(count: Int, onEnd: (() -> Unit)?): () -> Unit {
        if (count == 0) onEnd?.invoke()
        var remaining = count
        return {
            remaining--
            if (remaining == 0) onEnd?.invoke()
        }
    }

    private fun endListener(onEnd: () -> Unit) = object : AnimatorListenerAdapter() {
        private var done = false

        // A cancelled animation ends too: the end state is still applied, once.
        override fun onAnimationEnd(animation: Animator) {
            if (!done) {
                done = true
                onEnd()
            }
        }
    }
}
