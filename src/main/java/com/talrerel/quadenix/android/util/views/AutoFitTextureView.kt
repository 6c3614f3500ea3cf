package com.talrerel.quadenix.android.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/**
 * Texture view that keeps the aspect ratio given by setAspectRatio, fitting inside the space its
 * parent offers. Until a ratio is set it takes the whole space.
 */
class AutoFitTextureView(context: Context, attrs: AttributeSet) : TextureView(context, attrs) {
    private var ratioWidth = 0
    private var ratioHeight = 0

    /**
     * Only the proportion counts: 1920 x 1080 and 16 x 9 give the same size.
     */
    fun setAspectRatio(width: Int, height: Int) {
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (ratioWidth <= 0 || ratioHeight <= 0) {
            setMeasuredDimension(width, height)
        } else if (width < height * ratioWidth / ratioHeight) {
            // The width is the limit: the height follows it.
            setMeasuredDimension(width, width * ratioHeight / ratioWidth)
        } else {
            setMeasuredDimension(height * ratioWidth / ratioHeight, height)
        }
    }
}
