/*
 * Asks the splash screen's root view to take focus when applied to the view holder.
 */
package com.talrerel.quadenix.android.activities.splashscreen

internal object FocusFieldAction : (SplashScreenActivity.ViewHolder) -> Unit {
    override fun invoke(h: SplashScreenActivity.ViewHolder) {
        h.rootView.requestFocus()
    }
}
