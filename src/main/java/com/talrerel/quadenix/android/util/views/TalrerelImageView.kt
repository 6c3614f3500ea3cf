/*
 * Image view that defers a Glide load until it has a non-zero size, and tints its image with a
 * MULTIPLY color filter for the current drawable state. set stores a load request and tries it at
 * once. onSizeChanged retries it whenever the size changes, and detaching drops it. The background
 * tint goes through ViewUtils.tintDrawable.
 */
package com.talrerel.quadenix.android.util.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import app.ui.ViewUtils
import app.ui2.TintableView

open class TalrerelImageView(context: Context, attributes: AttributeSet) :
        AppCompatImageView(context, attributes,),
        TintableView {
    /**
     * Kept after loading, so each later size change with both sides positive loads it into the
     * view again. It is cleared only on detach.
     */
    private var pendingLoad: RequestBuilder<*>? = null
    private var backgroundTint: ColorStateList? = null
    private var drawableTint: ColorStateList? = null
    /**
     * When true, any earlier Glide request on this view is cleared before the pending one is
     * loaded.
     */
    var loadWithRequestManager = false

    init {
        ViewUtils.initStyle(this, attributes,)
    }

    private fun applyPendingLoad() {
        pendingLoad?.run {
            // A zero width or height, for example before the first layout, skips the load.
            // onSizeChanged calls this again once the view has a size.
            if (width > 0 && height > 0) {
                if (loadWithRequestManager) {
                    Glide.with(this@TalrerelImageView,).clear(this@TalrerelImageView,)
                }
                this.into(this@TalrerelImageView,)
            }
        }
    }

    override fun canApplyTopColor(attrs: AttributeSet?,) = false

    /**
     * Same MULTIPLY color filter tint as TalrerelImageButton, chosen for the current drawable
     * state.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        drawableTint?.let {
            if (it.isStateful) {
                val drawableState = drawableState
                setColorFilter(
                        it.getColorForState(drawableState, it.defaultColor,),
                        PorterDuff.Mode.MULTIPLY,
                )
            } else {
                setColorFilter(it.defaultColor, PorterDuff.Mode.MULTIPLY,)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropped after super detaches, so a later size change finds nothing to load.
        pendingLoad = null
    }

    override fun onSizeChanged(
            w: Int,
            h: Int,
            oldw: Int,
            oldh: Int,
    ) {
        super.onSizeChanged(w, h, oldw, oldh,)
        applyPendingLoad()
    }

    fun set(pendingLoad: RequestBuilder<*>,) {
        this.pendingLoad = pendingLoad
        applyPendingLoad()
    }

    override fun setBackground(background: Drawable?,) {
        super.setBackground(ViewUtils.tintDrawable(background, backgroundTint, false,),)
    }

    override fun setBackgroundTint(tint: ColorStateList?,) {
        backgroundTint = tint
        // A null tint is stored without re-setting the background.
        if (tint != null) {
            ViewUtils.setBackgroundKeepPadding(this, background,)
        }
    }

    override fun setDrawableTint(tint: ColorStateList?,) {
        drawableTint = tint
        // Triggers drawableStateChanged, which applies the new tint.
        refreshDrawableState()
    }

    override fun setTopColor(color: ColorStateList?,) {}
}
