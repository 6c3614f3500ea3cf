/*
 * Action that calls the pager's syncToSavedPosition when invoked.
 */
package app.viewpager.layouts

import com.talrerel.quadenix.android.util.views.layouts.FixedViewPager

internal class PagerUpdateAction(
        private val pager: FixedViewPager
) : () -> Unit {
    override fun invoke() {
        pager.syncToSavedPosition()
    }
}
