package app.ui2

import android.content.res.ColorStateList
import android.util.AttributeSet

/**
 * A view whose colors follow the app's theme: its background, its text (top color) and its
 * compound drawables can each be given a tint.
 */
interface TintableView {

    fun setBackgroundTint(tint: ColorStateList?)

    fun setTopColor(color: ColorStateList?)

    fun setDrawableTint(tint: ColorStateList?)

    /** True when the layout gave the view its own text color, which the theme must not replace. */
    fun hasCustomTextColor(attrs: AttributeSet?): Boolean = false

    /** False when the theme's text color must not be applied to the view. */
    fun canApplyTopColor(attrs: AttributeSet?): Boolean = !hasCustomTextColor(attrs)

    enum class Tint {
        OPAQUE,
        THEMABLE_NEUTRAL
    }

    enum class Style {
        OPAQUE_INVERSE,
        THEMABLE_NEUTRAL
    }

    enum class Shape {
        DEFAULT_SHAPE,
        OVAL,
        ROUNDED
    }
}
