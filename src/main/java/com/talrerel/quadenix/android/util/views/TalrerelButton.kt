/*
 * Custom button that styles itself from XML attributes, loads a flavor-specific button font, and
 * tints its background and compound drawables with tints it stores. Callers hand it tints through
 * setBackgroundTint and setDrawableTint. Each of these stores the tint and then re-sets the
 * current background or drawables, so the overridden setBackground and setCompoundDrawables pass
 * them through ViewUtils.tintDrawable. setCompoundDrawables also copies the tinted drawables into
 * the relative start/end slots, swapping left and right in right-to-left layouts. A non-null top
 * color sets the text color once, and after that canApplyTopColor reports false.
 */
package com.talrerel.quadenix.android.util.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatButton
import app.ui.ViewUtils2 as FontUtils
import app.ui.ViewUtils
import app.ui.getFlavorString
import app.ui2.TintableView
import com.talrerel.quadenix.android.casabianca.R

class TalrerelButton(context: Context, attributes: AttributeSet) :
    AppCompatButton(context, attributes),
    TintableView {
    /**
     * Last tint passed to setBackgroundTint. It is null until then, and setBackground reads it on
     * every call.
     */
    private var backgroundTint: ColorStateList? = null
    /**
     * Last tint passed to setDrawableTint. setCompoundDrawables reads it for all four sides.
     */
    private var drawableTint: ColorStateList? = null

    /**
     * Set by setTopColor only for a non-null color. Once true, canApplyTopColor stays false for
     * the life of the view.
     */
    var topColorApplied = false

    init {
        ViewUtils.setCustomSideDrawables(this, attributes,)

        ViewUtils.initStyle(this, attributes,)
        // Font lookup is skipped in the layout editor. A null font leaves the current typeface in
        // place.
        if (!isInEditMode) {
            val font = FontUtils.resolveFont(getContext(), attributes, getContext().getFlavorString(R.string.font_buttons,),)
            if (font != null) {
                typeface = font
            }
        }
    }

    /**
     * Set the drawables that will be used from Resources ids.
     */
    fun setDrawablesFromResources(
            @DrawableRes leftRes: Int,
            @DrawableRes topRes: Int,
            @DrawableRes rightRes: Int,
            @DrawableRes bottomRes: Int,
    ) {
        // Each id is resolved through ViewUtils.getDrawableOrNull.
        // setCompoundDrawablesWithIntrinsicBounds sizes the drawables and calls the overridden
        // setCompoundDrawables, so these drawables get drawableTint too.
        val left = ViewUtils.getDrawableOrNull(context, leftRes,)
        val top = ViewUtils.getDrawableOrNull(context, topRes,)
        val right = ViewUtils.getDrawableOrNull(context, rightRes,)
        val bottom = ViewUtils.getDrawableOrNull(context, bottomRes,)
        setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom,)
    }

    /**
     * True only while no top color has been applied and ViewUtils.hasCustomTextColor reports true
     * for this view.
     */
    override fun canApplyTopColor(attrs: AttributeSet?,) = !topColorApplied && ViewUtils.hasCustomTextColor(this,)

    override fun setBackground(background: Drawable?,) {
        super.setBackground(ViewUtils.tintDrawable(background, backgroundTint, false,),)
    }

    override fun setBackgroundTint(tint: ColorStateList?,) {
        backgroundTint = tint
        // A null tint is stored, but the background is not re-set. The drawn background keeps its
        // previous tint until setBackground is called again.
        if (tint != null) {
            ViewUtils.setBackgroundKeepPadding(this, background,)
        }
    }

    override fun setCompoundDrawables(
            left: Drawable?,
            top: Drawable?,
            right: Drawable?,
            bottom: Drawable?,
    ) {
        val tintedLeft = ViewUtils.tintDrawable(left, drawableTint, true,)
        val tintedTop = ViewUtils.tintDrawable(top, drawableTint, true,)
        val tintedRight = ViewUtils.tintDrawable(right, drawableTint, true,)
        val tintedBottom = ViewUtils.tintDrawable(bottom, drawableTint, true,)
        // The absolute slots get the tinted drawables first. The relative slots below get the same
        // drawables, with left and right swapped in RTL so that start is the right-hand drawable.
        // For example, in RTL, left=A and right=B gives start=B and end=A.
        super.setCompoundDrawables(tintedLeft, tintedTop, tintedRight, tintedBottom,)
        try {
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                setCompoundDrawablesRelative(
                        tintedRight, tintedTop, tintedLeft, tintedBottom,
                )
            } else {
                setCompoundDrawablesRelative(
                        tintedLeft, tintedTop, tintedRight, tintedBottom,
                )
            }
        } catch (e: NoSuchMethodError) {
            try {
                setCompoundDrawablesRelative(
                        tintedLeft, tintedTop, tintedRight, tintedBottom,
                )
            } catch (e1: NoSuchMethodError) {
                /* ignore */
            }
        }
    }

    override fun setDrawableTint(tint: ColorStateList?,) {
        drawableTint = tint
        // Reads start, top, end, bottom, maps them to left/right for the layout direction and
        // passes them back in, so every drawable is re-tinted with the new tint.
        val cd = compoundDrawablesRelative
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            setCompoundDrawables(cd[2], cd[1], cd[0], cd[3],)
        } else {
            setCompoundDrawables(cd[0], cd[1], cd[2], cd[3],)
        }
        // Refreshes the drawable state after re-tinting, so state-dependent drawables redraw for
        // the current state.
        refreshDrawableState()
    }

    override fun setTopColor(color: ColorStateList?,) {
        if (color != null) {
            topColorApplied = true
            setTextColor(color,)
        }
    }
}
