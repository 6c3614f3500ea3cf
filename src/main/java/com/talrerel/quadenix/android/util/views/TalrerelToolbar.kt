package com.talrerel.quadenix.android.util.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import app.ui.ViewUtils
import app.ui2.TintableView

/** A [Toolbar] that provides background tint support and default style.  */
class TalrerelToolbar(context: Context, attrs: AttributeSet) : Toolbar(context, attrs),
    TintableView {
    /**
     * Stays null until a tint is set, so backgrounds set before then are passed through
     * tintDrawable with no tint.
     */
    private var backgroundTint: ColorStateList? = null

    init {
        ViewUtils.initStyle(this, attrs)
    }

    /************
     * Tinting  *
     */
    override fun setBackground(background: Drawable?) {
        super.setBackground(ViewUtils.tintDrawable(background, backgroundTint, false))
    }

    override fun setBackgroundTint(stateList: ColorStateList?) {
        backgroundTint = stateList
        // Setting the current background again sends it back through setBackground, so the new
        // tint is applied.
        ViewUtils.setBackgroundKeepPadding(this, background)
    }

    override fun setTopColor(colorList: ColorStateList?) {
        // Not applying top color for this view.
    }

    override fun setDrawableTint(colorList: ColorStateList?) {
        // Not applying drawable tint for this view.
    }

    override fun hasCustomTextColor(attrs: AttributeSet?): Boolean {
        return false
    }
}
