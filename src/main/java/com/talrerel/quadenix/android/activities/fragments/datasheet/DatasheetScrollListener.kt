package com.talrerel.quadenix.android.activities.fragments.datasheet

import androidx.recyclerview.widget.RecyclerView
import datasheetviews.DatasheetViewHolder

/**
 * Moves the product photo up at half the speed of the list while the datasheet scrolls, so the
 * list slides over it.
 */
class DatasheetScrollListener(private val fragment: DatasheetFragment) : RecyclerView.OnScrollListener() {

    private var scrolled = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrolled = recyclerView.computeVerticalScrollOffset()
        fragment.withView(PhotoOffset(-scrolled / 2f))
    }

    private class PhotoOffset(private val offset: Float) : (DatasheetViewHolder) -> Unit {
        override fun invoke(holder: DatasheetViewHolder) {
            holder.photo().translationY = offset
        }
    }
}
