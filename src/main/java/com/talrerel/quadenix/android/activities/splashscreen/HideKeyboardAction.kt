/*
 * Click handler that hides the keyboard for the clicked view, then moves focus to the root view
 * through FocusFieldAction.
 */
package com.talrerel.quadenix.android.activities.splashscreen

import android.view.View
import app.ui.ViewUtils

internal class HideKeyboardAction(private val activity: SplashScreenActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        ViewUtils.hideKeyboard(v)
        activity.getViewProvider().withView(FocusFieldAction)
    }
}
