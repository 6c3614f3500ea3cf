package com.talrerel.quadenix.android.util.views.layouts

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The app's frame layout, as inflated from its layouts.
 */
class TalrerelFrameLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs)
