package app.listeners.panel

import app.mvp.BaseView
import com.talrerel.quadenix.android.activities.fragments.home.HomeSlideGridFragment

interface HomeSlideListener : BaseView {
    /** The slides finished loading. */
    fun onSlidesLoaded()

    /**
     * Signals an empty slide set, separate from onSlideUpdated.
     */
    fun onSlidesEmpty()
    fun onSlideUpdated(type: HomeSlideGridFragment.SlideType)
    fun onSlideClicked()
    fun onSlideLongPressed()
}
