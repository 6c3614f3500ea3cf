package com.talrerel.quadenix.android.util.views.layouts

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The app's linear layout, as inflated from its layouts.
 */
class TalrerelLinearLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs)
