/*
 * Text input field that writes the window's recorded system UI visibility flags back when editing
 * ends, and forwards editor actions and focus loss to listeners the caller registers. At
 * construction it records the system UI visibility of the Activity's decor view and installs
 * itself as the TextView editor-action listener. It then applies side drawables, style and the
 * general font. Detaching, losing focus, a Done or unspecified IME action, or releasing Back
 * before the IME all restore the recorded flags on the topmost ancestor view. Background and
 * compound drawable tints are stored and applied through the overridden setters.
 */
package com.talrerel.quadenix.android.util.views

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import app.ui.ViewUtils2 as FontUtils
import app.ui.ViewUtils
import app.ui.getFlavorString
import app.ui2.TintableView
import com.talrerel.quadenix.android.casabianca.R

open class TalrerelEditText : TextInputEditText, TintableView,
    TextView.OnEditorActionListener {
    /**
     * Called with the context and the current text each time the field loses focus. Set through
     * setEditTextListener.
     */
    private var editTextListener: ((Context, String) -> Unit)? = null
    /**
     * The caller's listener. The TextView itself always calls this view, which restores the UI
     * flags first and then delegates here.
     */
    private var editorActionListener: TextView.OnEditorActionListener? = null
    /**
     * Decor view flags captured at construction. It stays null when the context is not an
     * Activity, which makes restoreSystemUiVisibility do nothing.
     */
    private var systemUiVisibility: Int? = null
    private var drawableTint: ColorStateList? = null
    private var backgroundTint: ColorStateList? = null

    constructor(context: Context) : super(context, null) {
        initialize(context, null,)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs,)
    }

    /**
     * Shared by both constructors. attributes is null for the one-argument constructor.
     */
    protected fun initialize(context: Context, attributes: AttributeSet?,) {
        if (context is Activity) {
            systemUiVisibility = context.window.decorView.systemUiVisibility
        }
        // Registered through super because the overridden setter below only stores the caller's
        // listener.
        super.setOnEditorActionListener(this,)
        ViewUtils.setCustomSideDrawables(this, attributes,)

        ViewUtils.initStyle(this, attributes,)
        if (!isInEditMode) {
            val font = FontUtils.resolveFont(getContext(), attributes, context.getFlavorString(R.string.font_general,),)
            if (font != null) {
                typeface = font
            }
        }
        // Reassigning the current text sends it through setText again, after the style and
        // typeface are set.
        text = text
    }

    override fun canApplyTopColor(attrs: AttributeSet?,) = ViewUtils.hasCustomTextColor(this,)

    private fun restoreSystemUiVisibility() {
        if (systemUiVisibility != null) {
            // The loop climbs until the next parent is not a View, ending at the topmost View of
            // the hierarchy rather than the direct parent.
            var parent: ViewParent? = parent
            // Try to go further than the direct parent.
            while (parent != null && parent.parent is View) {
                parent = parent.parent
            }
            // With no parent at all, the flags are applied to this view itself.
            val view: View = if (parent == null) this else parent as View
            view.systemUiVisibility = systemUiVisibility!!
        }
    }

    override fun onDetachedFromWindow() {
        // The keyboard is hidden and the flags restored before super detaches the view.
        ViewUtils.hideKeyboard(this,)
        restoreSystemUiVisibility()
        super.onDetachedFromWindow()
    }

    override fun onEditorAction(
            v: TextView,
            actionId: Int,
            event: KeyEvent?,
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            restoreSystemUiVisibility()
        }
        // Returns the caller's result, or false when no listener is set so default handling
        // continues.
        return editorActionListener?.onEditorAction(v, actionId, event,) ?: false
    }

    override fun onFocusChanged(
            focused: Boolean,
            direction: Int,
            previouslyFocusedRect: Rect?,
    ) {
        if (!focused) {
            restoreSystemUiVisibility()
            // The listener runs before super.onFocusChanged. A null text is passed as an empty
            // string.
            editTextListener?.invoke(context, (text ?: "").toString(),)
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect,)
    }

    override fun onKeyPreIme(
            keyCode: Int,
            event: KeyEvent,
    ): Boolean {
        // Only the release of Back is handled. The event still goes to super, so it is not
        // consumed here.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            restoreSystemUiVisibility()
        }

        return super.onKeyPreIme(keyCode, event,)
    }

    override fun setBackground(background: Drawable?,) {
        super.setBackground(ViewUtils.tintDrawable(background, backgroundTint, false,),)
    }

    override fun setBackgroundTint(tint: ColorStateList?,) {
        backgroundTint = tint
        // A null tint is stored without re-setting the background, so the previous tint stays
        // drawn.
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
        // In RTL, left and right are swapped so that start holds the right-hand drawable.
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
        // Reads the absolute drawables and passes them back unchanged, so each is re-tinted. No
        // RTL mapping is done here.
        val cd = compoundDrawables
        setCompoundDrawables(cd[0], cd[1], cd[2], cd[3],)
        refreshDrawableState()
    }

    fun setEditTextListener(action: ((Context, String) -> Unit)?,) {
        editTextListener = action
    }

    /**
     * Keeps the listener aside for onEditorAction instead of replacing this view as the TextView
     * listener.
     */
    override fun setOnEditorActionListener(listener: TextView.OnEditorActionListener?,) {
        editorActionListener = listener
    }

    override fun setTopColor(color: ColorStateList?,) {
        if (color != null) {
            setTextColor(color,)
        }
    }
}
