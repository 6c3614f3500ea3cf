/*
 * On each adapter change, decides again from the current adapter whether the pager may swipe.
 */
package app.viewpager.layouts

import android.database.DataSetObserver
import androidx.viewpager.widget.PagerAdapter
import com.talrerel.quadenix.android.util.views.layouts.FixedViewPager

internal class PagerAdapterObserver(
        private val pager: FixedViewPager
) : DataSetObserver() {
    private var adapter: PagerAdapter? = null
    override fun onChanged() {
        super.onChanged()
        adapter = pager.adapter
        // Swiping is enabled only if the first page's width times the count reaches 1. For
        // example, four pages at 0.25 enable it and three do not; no adapter disables it.
        FixedViewPager.setSwipeEnabled(
                pager, adapter?.let { it.count != 0 && it.getPageWidth(0) * it.count >= 1f } ?: false
        )
    }
}
