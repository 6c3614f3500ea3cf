package com.talrerel.quadenix.android.activities.fragments.home

import app.ui.AnimationMode
import home.HomeView

/** Closes the home screen's photo point popup, animated. */
object AnimateAction : (HomeView) -> Unit {
    override fun invoke(view: HomeView) {
        view.popup().close(AnimationMode.ANIMATE)
    }
}
