package com.talrerel.quadenix.android.util.views.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.ui.AnimationType

/**
 * The buttons along one side of the visualization screen: a column on the left and right sides, a
 * row at the top and bottom. Each button is held with the key that names it.
 */
class TalrerelButtonLayout : LinearLayout {

    enum class Position { LEFT, TOP, RIGHT, BOTTOM }

    /** The side of the screen a layout stands on, named as Position is. */
    enum class Side { LEFT, TOP, RIGHT, BOTTOM }

    class ButtonHolder(val view: View, val key: Any?)

    val position: Position
    val holders = ArrayList<ButtonHolder>()

    /**
     * Depth of the layout from its side of the screen: its height at the top and bottom, its width
     * on the left and right. 0 while hidden.
     */
    val size: Int
        get() = when {
            visibility == View.GONE -> 0
            position == Position.TOP || position == Position.BOTTOM -> height
            else -> width
        }

    /** Inflated from a layout, it holds the bottom buttons. */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        position = Position.BOTTOM
    }

    constructor(context: Context, position: Position) : super(context) {
        this.position = position
        orientation = if (position == Position.TOP || position == Position.BOTTOM) HORIZONTAL else VERTICAL
    }

    /** Without a key, the button is known by its view's tag. */
    fun addButton(view: View, key: Any? = view.tag): ButtonHolder {
        val holder = ButtonHolder(view, key)
        holders.add(holder)
        addView(view)
        return holder
    }

    fun holderOf(key: Any): ButtonHolder? = holders.firstOrNull { it.key == key }

    /** Adds the keys of the buttons, in their order, to collector. */
    @Suppress("UNCHECKED_CAST")
    fun <K> collect(collector: MutableCollection<K>) {
        holders.forEach { holder -> holder.key?.let { collector.add(it as K) } }
    }

    companion object {
        /** Buttons come in from the layout's side. */
        @JvmStatic
        fun getEntryAnimation(layout: TalrerelButtonLayout): AnimationType = when (layout.position) {
            Position.LEFT, Position.RIGHT -> AnimationType.FROM_SIDE_HORIZONTAL
            Position.TOP, Position.BOTTOM -> AnimationType.FROM_SIDE_VERTICAL
        }

        /** Buttons leave toward the layout's side. */
        @JvmStatic
        fun getResetAnimation(layout: TalrerelButtonLayout): AnimationType = when (layout.position) {
            Position.LEFT -> AnimationType.TO_THE_LEFT
            Position.RIGHT -> AnimationType.TO_THE_RIGHT
            Position.TOP -> AnimationType.TO_THE_TOP
            Position.BOTTOM -> AnimationType.TO_THE_BOTTOM
        }
    }
}
