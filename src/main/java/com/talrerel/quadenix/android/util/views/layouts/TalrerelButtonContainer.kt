package com.talrerel.quadenix.android.util.views.layouts

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonLayout.Position
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonLayout.Side

/**
 * Holds the four button layouts around the visualization, one per side, and shows the step by
 * step help over them: bigHelpView, placed by its Placement next to a button, in the center or
 * above the bottom buttons, and around a target button a highlight ring with a thin border.
 */
class TalrerelButtonContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /** Where the help view goes: next to its button, in the center, or above the bottom buttons. */
    enum class Anchor { BUTTON, CENTER, BOTTOM }

    /** What the help points at: a button key for Anchor.BUTTON. */
    interface HelpTarget {
        val key: Any?
        val anchor: Anchor
    }

    /** A help target with the size, in pixels, of the help view; isFirst for a first step. */
    class Placement(
        override val key: Any?,
        override val anchor: Anchor,
        val height: Int,
        val width: Int,
        val isFirst: Boolean
    ) : HelpTarget

    /** Stops the help's moves and resizes. */
    inner class HelpAnimation {
        fun reset() {
            viewAnimators.forEach { it.cancel() }
            viewAnimators.clear()
            animators.forEach { it.cancel() }
            animators.clear()
            animationHandler.removeCallbacksAndMessages(null)
        }
    }

    private val layouts = Position.values().associateWith { TalrerelButtonLayout(context, it) }
    private val helpAnimation = HelpAnimation()
    private val margin = (16 * resources.displayMetrics.density).toInt()

    /** The view the help is drawn in, over the buttons. */
    val bigHelpView: FrameLayout = FrameLayout(context)

    /** The help shown, or null. */
    var placement: Placement? = null
    val helpTarget: HelpTarget?
        get() = placement

    /** A view to point at when no button has the help's key. */
    private var helpAnchor: View? = null

    /** When set, the next layout puts the help at this position, or gives it this size. */
    var pendingTarget: Point? = null
    var pendingSize: Point? = null

    /** Width (x) and height (y) of the help view. */
    val helpSize = Point()
    val bigHelpSize: Point
        get() = helpSize

    /**
     * True once the help is settled: layouts then place it. While false, running animations move
     * and resize it.
     */
    var visibleFlag = false
        set(value) {
            field = value
            if (value) {
                requestLayout()
            }
        }

    val highlightPath = Path()
    val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6 * resources.displayMetrics.density
        color = ContextCompat.getColor(context, R.color.colorAccent)
    }
    val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density
        color = Color.WHITE
    }

    val viewAnimators = ArrayList<ViewPropertyAnimator>()
    val animators = ArrayList<Animator>()
    val animationHandler = Handler(Looper.getMainLooper())

    init {
        addSide(Position.LEFT, Gravity.START or Gravity.CENTER_VERTICAL)
        addSide(Position.TOP, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        addSide(Position.RIGHT, Gravity.END or Gravity.CENTER_VERTICAL)
        addSide(Position.BOTTOM, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        addView(bigHelpView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun addSide(position: Position, gravity: Int) {
        addView(layouts.getValue(position), LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity))
    }

    fun layout(position: Position): TalrerelButtonLayout = layouts.getValue(position)

    fun layout(side: Side): TalrerelButtonLayout = layouts.getValue(Position.valueOf(side.name))

    fun getSideGroup(side: Side): View = layout(side)

    /** Stops the help's animations and lays everything out at once, at the current size. */
    fun layoutNow() {
        helpAnimation.reset()
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        layout(left, top, right, bottom)
    }

    /** Fades the highlight and its border to alpha (0 to 255) in duration ms, at once for 0. */
    fun animateHighlightAlpha(alpha: Int, duration: Int) {
        if (duration <= 0) {
            highlightPaint.alpha = alpha
            borderPaint.alpha = alpha
            invalidate()
            return
        }
        val animator = ValueAnimator.ofInt(highlightPaint.alpha, alpha)
        animator.duration = duration.toLong()
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            highlightPaint.alpha = value
            borderPaint.alpha = value
            invalidate()
        }
        animators.add(animator)
        animator.start()
    }

    /** Top left corner of the help of the given size, and the highlight around its button. */
    fun computeHelpPosition(placement: Placement, height: Int, width: Int): Pair<Array<Int>, Path?> {
        val bounds = computeHelpBounds(placement, height, width)
        return Pair(arrayOf(bounds.first[0], bounds.first[1]), bounds.second)
    }

    /**
     * Left, top, right and bottom of the help of the given size, kept inside the container, and
     * the highlight around its button (null when it points at no button).
     */
    fun computeHelpBounds(target: HelpTarget, height: Int, width: Int): Pair<Array<Int>, Path?> {
        val button = if (target.anchor == Anchor.BUTTON) targetBounds(target) else null
        var left = (this.width - width) / 2
        var top = (this.height - height) / 2
        var path: Path? = null
        if (button != null) {
            // The help goes beside the button, on the screen's side of its nearest edge.
            when (nearestEdge(button)) {
                Position.LEFT -> {
                    left = button.right + margin
                    top = button.centerY() - height / 2
                }
                Position.RIGHT -> {
                    left = button.left - margin - width
                    top = button.centerY() - height / 2
                }
                Position.TOP -> {
                    left = button.centerX() - width / 2
                    top = button.bottom + margin
                }
                Position.BOTTOM -> {
                    left = button.centerX() - width / 2
                    top = button.top - margin - height
                }
            }
            val ring = RectF(button)
            ring.inset(-margin / 2f, -margin / 2f)
            path = Path().apply { addRoundRect(ring, margin / 2f, margin / 2f, Path.Direction.CW) }
        } else if (target.anchor == Anchor.BOTTOM) {
            top = this.height - layout(Position.BOTTOM).size - margin - height
        }
        left = left.coerceIn(0, maxOf(0, this.width - width))
        top = top.coerceIn(0, maxOf(0, this.height - height))
        return Pair(arrayOf(left, top, left + width, top + height), path)
    }

    /** Bounds, in this view, of the button with the target's key, or else of the help anchor. */
    private fun targetBounds(target: HelpTarget): Rect? {
        val key = target.key
        val view = key?.let { k -> layouts.values.firstNotNullOfOrNull { it.holderOf(k) }?.view } ?: helpAnchor
        if (view == null || view.width == 0 || !isDescendant(view)) {
            return null
        }
        val rect = Rect(0, 0, view.width, view.height)
        offsetDescendantRectToMyCoords(view, rect)
        return rect
    }

    private fun isDescendant(view: View): Boolean {
        var parent = view.parent
        while (parent != null) {
            if (parent === this) {
                return true
            }
            parent = parent.parent
        }
        return false
    }

    private fun nearestEdge(rect: Rect): Position {
        val distances = mapOf(
            Position.LEFT to rect.left,
            Position.TOP to rect.top,
            Position.RIGHT to width - rect.right,
            Position.BOTTOM to height - rect.bottom
        )
        return distances.minByOrNull { it.value }!!.key
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val target = placement
        if (target == null) {
            bigHelpView.layout(0, 0, 0, 0)
            highlightPath.reset()
            return
        }
        if (!visibleFlag) {
            return
        }
        val size = pendingSize ?: helpSize
        val bounds = computeHelpBounds(target, size.y, size.x)
        val position = pendingTarget ?: Point(bounds.first[0], bounds.first[1])
        bigHelpView.measure(
            MeasureSpec.makeMeasureSpec(size.x, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(size.y, MeasureSpec.AT_MOST)
        )
        bigHelpView.layout(position.x, position.y, position.x + size.x, position.y + size.y)
        bounds.second?.let { highlightPath.set(it) } ?: highlightPath.reset()
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        // The highlight goes over the buttons and under the help.
        if (child === bigHelpView && placement != null && !highlightPath.isEmpty) {
            canvas.drawPath(highlightPath, highlightPaint)
            canvas.drawPath(highlightPath, borderPaint)
        }
        return super.drawChild(canvas, child, drawingTime)
    }

    companion object {
        /** The container's only help mode. */
        const val DEFAULT_MODE = 0

        @JvmStatic
        fun getShownTarget(container: TalrerelButtonContainer): HelpTarget? = container.placement

        @JvmStatic
        fun setShownTarget(container: TalrerelButtonContainer, target: HelpTarget?) {
            container.placement = target as Placement?
            container.requestLayout()
        }

        @JvmStatic
        fun getHelpAnimation(container: TalrerelButtonContainer): HelpAnimation = container.helpAnimation

        @JvmStatic
        fun setHelpAnchor(container: TalrerelButtonContainer, anchor: View?) {
            container.helpAnchor = anchor
        }

        @JvmStatic
        fun setHelpListener(container: TalrerelButtonContainer, listener: OnClickListener?) {
            container.bigHelpView.setOnClickListener(listener)
        }
    }
}
