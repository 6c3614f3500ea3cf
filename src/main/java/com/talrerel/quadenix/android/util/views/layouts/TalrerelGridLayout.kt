package com.talrerel.quadenix.android.util.views.layouts

import android.content.Context
import android.util.AttributeSet
import androidx.gridlayout.widget.GridLayout

/**
 * The app's grid layout, as inflated from its layouts.
 */
class TalrerelGridLayout(context: Context, attrs: AttributeSet) : GridLayout(context, attrs)
