/*
 * Asks the password field to take focus when applied to the splash screen's view holder.
 */
package com.talrerel.quadenix.android.activities.splashscreen

internal object FocusPasswordAction : (SplashScreenActivity.ViewHolder) -> Unit {
    override fun invoke(h: SplashScreenActivity.ViewHolder) {
        h.passwordField.requestFocus()
    }
}
