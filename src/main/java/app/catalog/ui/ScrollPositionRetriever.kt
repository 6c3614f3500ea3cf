/*
 * Hands back the recycler view held since construction; the wrapper argument does not change the
 * result.
 */
package app.catalog.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui2.ActivityWrapper

class ScrollPositionRetriever(private val recyclerView: RecyclerView) : (ActivityWrapper) -> RecyclerView {
    override fun invoke(wrapper: ActivityWrapper) = recyclerView
}
