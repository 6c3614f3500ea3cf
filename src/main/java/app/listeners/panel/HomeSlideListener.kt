package app.listeners.panel

import app.mvp.BaseView
import com.talrerel.quadenix.android.activities.fragments.home.HomeSlideGridFragment

interface HomeSlideListener : BaseView {
    /**
     * Signals an empty slide set, separate from onSlideUpdated.
     */
    fun onSlidesEmpty()
    fun onSlideUpdated(slideGridFragment: HomeSlideGridFragment.Contents)
    fun onSlideClicked()
    fun onSlideLongPressed()
}
