/*
 * Makes the view square at a side length set through setTexture, records its size without padding
 * on each size change, and scales the canvas by that size over the texture size when drawing.
 */
package com.talrerel.quadenix.android.util.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View

class SquareGridView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val viewSize: PointF? = PointF()
    private val textureSize: PointF? = PointF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (viewSize!!.x > 0f && viewSize.y > 0f) {
            // Example: a padded width of 300 with a texture of 150 gives an x scale of 2.
            canvas.scale(viewSize.x / textureSize!!.x, viewSize.y / textureSize.y)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored, and the size stays 0x0 until setTexture is called.
        setMeasuredDimension(textureSize!!.x.toInt(), textureSize.y.toInt())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: w 320 with 10 padding on each side gives 300.
        val lw = w - paddingRight - paddingLeft
        viewSize!!.set(lw.toFloat(), (h - paddingBottom - paddingTop).toFloat())
    }

    fun setTexture(texture: Int) {
        textureSize!!.set(texture.toFloat(), texture.toFloat())
    }
}
