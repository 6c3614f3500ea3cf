/*
 * Calls advanceFrom with true, but only while the pager and all its ancestors are visible.
 */
package app.viewpager.layouts

import com.talrerel.quadenix.android.util.views.layouts.FixedViewPager

internal class PagerVisibilityAction(
        private val pager: FixedViewPager
) : () -> Unit {
    override fun invoke() {
        if (pager.isShown) {
            FixedViewPager.advanceFrom(pager, true)
        }
    }
}
