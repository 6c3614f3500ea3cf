package com.talrerel.quadenix.android.util.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import kotlin.math.PI
import kotlin.math.sin

/**
 * View that plays a looping animation drawn by its Painter: while shown it redraws every frame,
 * giving the painter the progress through the current cycle, from 0 to 1 over CYCLE_DURATION ms.
 */
class TalrerelAnimatedView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var painter: Painter? = null
    private var cycleStart = SystemClock.uptimeMillis()

    /** A null painter leaves the view empty. The animation starts over with the new painter. */
    fun setPainter(painter: Painter?) {
        this.painter = painter
        cycleStart = SystemClock.uptimeMillis()
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Wrapped sizes hold the painter's drawing, stroke included.
        val content = painter?.let { it.size + it.thickness } ?: 0
        setMeasuredDimension(
            resolveSize(content + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(content + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val painter = painter ?: return
        val elapsed = (SystemClock.uptimeMillis() - cycleStart) % CYCLE_DURATION
        val centerX = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val centerY = paddingTop + (height - paddingTop - paddingBottom) / 2f
        painter.draw(canvas, centerX, centerY, elapsed / CYCLE_DURATION.toFloat())
        if (isShown) {
            postInvalidateOnAnimation()
        }
    }

    /**
     * Draws a search sight: the four corners of a square of size pixels, in strokes thickness
     * pixels wide. The square narrows by a tenth at mid-cycle and widens back.
     */
    class Painter(val size: Int, val thickness: Int) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = thickness.toFloat()
            color = Color.WHITE
        }

        fun draw(canvas: Canvas, centerX: Float, centerY: Float, progress: Float) {
            val half = size * (1f - 0.1f * sin(PI * progress).toFloat()) / 2f
            // Each corner is two arms a third of the side's half long.
            val arm = half / 3f
            for (sx in intArrayOf(-1, 1)) {
                for (sy in intArrayOf(-1, 1)) {
                    val x = centerX + sx * half
                    val y = centerY + sy * half
                    canvas.drawLine(x, y, x - sx * arm, y, paint)
                    canvas.drawLine(x, y, x, y - sy * arm, paint)
                }
            }
        }
    }

    companion object {
        private const val CYCLE_DURATION = 1500L
    }
}
