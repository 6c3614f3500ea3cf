package com.talrerel.quadenix.android.activities.fragments.home

/**
 * Names shared by the home page's slide views and the home controller.
 */
class HomeSlideGridFragment {
    /**
     * How a slide chosen in one view is passed on to the others: silently (they only follow), or
     * giving them the focus.
     */
    enum class SlideType {
        SILENT,
        GIVE_FOCUS
    }

    /** The name the home screen gives the slide types. */
    typealias FocusMode = SlideType
}
