/*
 * Image button that tints its image with a MULTIPLY color filter chosen from a stored tint for the
 * current drawable state, and tints its background through ViewUtils. It takes no top color:
 * canApplyTopColor is false and setTopColor does nothing.
 */
package com.talrerel.quadenix.android.util.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import app.ui.ViewUtils
import app.ui2.TintableView

class TalrerelImageButton(context: Context, attributes: AttributeSet) :
    AppCompatImageButton(context, attributes),
    TintableView {
    private var backgroundTint: ColorStateList? = null
    private var drawableTint: ColorStateList? = null

    init {
        ViewUtils.initStyle(this, attributes,)
    }

    override fun canApplyTopColor(attrs: AttributeSet?,): Boolean = false

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Without a tint nothing changes, so any earlier filter stays. A stateful list picks the
        // color for the current state and falls back to its default color.
        drawableTint?.let {
            if (it.isStateful) {
                val drawableState = drawableState
                setColorFilter(
                        it.getColorForState(drawableState, it.defaultColor),
                        PorterDuff.Mode.MULTIPLY,
                )
            } else {
                setColorFilter(it.defaultColor, PorterDuff.Mode.MULTIPLY,)
            }
        }
    }

    override fun setBackground(background: Drawable?,) {
        super.setBackground(ViewUtils.tintDrawable(background, backgroundTint, false,),)
    }

    override fun setBackgroundTint(tint: ColorStateList?,) {
        backgroundTint = tint
        // Unlike the text views here, the background is re-set even for a null tint.
        ViewUtils.setBackgroundKeepPadding(this, background,)
    }

    override fun setDrawableTint(tint: ColorStateList?,) {
        drawableTint = tint
        // Triggers drawableStateChanged, which applies the new tint.
        refreshDrawableState()
    }

    override fun setTopColor(color: ColorStateList?,) {}
}
