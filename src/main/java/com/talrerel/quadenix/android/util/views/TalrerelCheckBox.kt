/*
 * Check box that styles itself from XML attributes, uses the flavor's general font, and tints its
 * background and compound drawables with tints it stores. setBackgroundTint and setDrawableTint
 * store the tint and re-set the current background or drawables, so the overridden setters apply
 * it. setCompoundDrawables mirrors the tinted drawables into the start/end slots according to the
 * layout direction. setTopColor applies the text color on every non-null call.
 */
package com.talrerel.quadenix.android.util.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import app.ui.ViewUtils2 as FontUtils
import app.ui.ViewUtils
import app.ui.getFlavorString
import app.ui2.TintableView
import com.talrerel.quadenix.android.casabianca.R

/**
 * Check box with the same tint handling as TalrerelButton. Unlike the button, its top color can
 * be applied repeatedly.
 */
class TalrerelCheckBox(context: Context, attributes: AttributeSet) :
    AppCompatCheckBox(context, attributes),
    TintableView {
    /**
     * Tint read by setBackground. Only a non-null value triggers an immediate re-set of the
     * background.
     */
    private var backgroundTint: ColorStateList? = null
    /**
     * Tint applied to all four compound drawables whenever setCompoundDrawables runs.
     */
    private var drawableTint: ColorStateList? = null

    init {
        ViewUtils.initStyle(this, attributes,)
        if (!isInEditMode) {
            val font = FontUtils.resolveFont(getContext(), attributes, getContext().getFlavorString(R.string.font_general,),)
            if (font != null) {
                typeface = font
            }
        }
        // Reassigning the current text sends it through setText again, after the style and
        // typeface have been set.
        text = text
    }

    /**
     * No flag is checked here, so the answer depends only on ViewUtils.hasCustomTextColor.
     */
    override fun canApplyTopColor(attrs: AttributeSet?,) = ViewUtils.hasCustomTextColor(this,)

    override fun setBackground(background: Drawable?,) {
        super.setBackground(ViewUtils.tintDrawable(background, backgroundTint, false,),)
    }

    override fun setBackgroundTint(tint: ColorStateList?,) {
        backgroundTint = tint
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
        super.setCompoundDrawables(tintedLeft, tintedTop, tintedRight, tintedBottom,)
        try {
            // Any direction other than RTL is handled like LTR by the else branch. In RTL, the
            // right-hand drawable becomes start.
            when (layoutDirection) {
                View.LAYOUT_DIRECTION_LTR -> setCompoundDrawablesRelative(
                    tintedLeft, tintedTop, tintedRight, tintedBottom,
                )
                View.LAYOUT_DIRECTION_RTL -> setCompoundDrawablesRelative(
                    tintedRight, tintedTop, tintedLeft, tintedBottom,
                )
                else -> setCompoundDrawablesRelative(
                    tintedLeft, tintedTop, tintedRight, tintedBottom,
                )
            }
        } catch (e: NoSuchMethodError) {
            // If the relative setter is missing, one plain call is retried. If that also fails,
            // only the absolute drawables remain.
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
        // Reads the absolute left, top, right and bottom drawables and passes them straight back,
        // so each is re-tinted with the new tint. No RTL mapping is done here.
        val cd = compoundDrawables
        setCompoundDrawables(cd[0], cd[1], cd[2], cd[3],)
        refreshDrawableState()
    }

    override fun setTopColor(color: ColorStateList?,) {
        // A null color leaves the text color unchanged.
        color?.let {
            setTextColor(it,)
        }
    }
}
