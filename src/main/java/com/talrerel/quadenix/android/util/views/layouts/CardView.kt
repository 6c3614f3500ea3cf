/*
 * Reads an elevation from the layout's CardView attributes at inflation and keeps the card's
 * maximum elevation equal to its elevation, both then and on every later setCardElevation call.
 */
package com.talrerel.quadenix.android.util.views.layouts

import android.content.Context
import android.util.AttributeSet
import com.talrerel.quadenix.android.casabianca.R.styleable as Styleable

/**
 * A CardView that supports setting elevation.
 */
class CardView(context: Context, attrs: AttributeSet) : androidx.cardview.widget.CardView(context, attrs) {
    init {
        val array = context.obtainStyledAttributes(attrs, Styleable.CardView)
        // Index 4 of the CardView styleable is read, falling back to the current maximum elevation
        // when the attribute is absent.
        val elevation = array.getDimension(
                4,
                maxCardElevation)
        maxCardElevation = elevation
        setCardElevation(elevation)
        array.recycle()
    }

    override fun setCardElevation(elevation: Float) {
        maxCardElevation = elevation
        super.setCardElevation(elevation)
    }
}
