/*
 * Click handler that ignores the clicked view and moves focus to the password field through
 * FocusPasswordAction.
 */
package com.talrerel.quadenix.android.activities.splashscreen

import android.view.View

internal class ShowPasswordAction(private val activity: SplashScreenActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        activity.getViewProvider().withView(FocusPasswordAction)
    }
}
