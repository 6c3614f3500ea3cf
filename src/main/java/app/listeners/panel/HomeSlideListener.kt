package app.listeners.panel

import app.mvp.BaseView
import com.talrerel.quadenix.android.activities.fragments.home.HomeSlideGridFragment

interface HomeSlideListener : BaseView {
    /** The slides finished loading. */
    fun onSlidesLoaded()

    /** A next page shortcut was tapped: the slide after the one shown is shown. */
    fun onNextPageRequested()
    fun onSlideUpdated(type: HomeSlideGridFragment.SlideType)
    fun onSlideClicked()
    fun onSlideLongPressed()
}
