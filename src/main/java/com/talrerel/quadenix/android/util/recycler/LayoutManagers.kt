package com.talrerel.quadenix.android.util.recycler

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

typealias LinearLayoutManager = androidx.recyclerview.widget.LinearLayoutManager

typealias GridLayoutManager = androidx.recyclerview.widget.GridLayoutManager

/**
 * Linear layout manager that lays out one extra screen of rows beyond the visible ones, so rows
 * about to scroll in are already bound (their photos loading) when they appear.
 */
class LayoutManagerCachingLinear(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        val extent = if (orientation == HORIZONTAL) width else height
        extraLayoutSpace[0] = extent
        extraLayoutSpace[1] = extent
    }
}
