/*
 * Login button handler, applied to the splash screen's view holder. It clears focus from both
 * credential fields, hides the keyboard, and saves the FULL_DOWNLOAD preference. It then acts on
 * the presenter's state. In DEFAULT_CREDENTIALS it may show a terms-of-use dialog. In the waiting
 * or stored credential states it starts the download flow. Every other state reports a fatal error
 * to the activity.
 */
package com.talrerel.quadenix.android.activities.splashscreen

import android.view.View
import com.talrerel.quadenix.android.TalrerelApplication
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity.State
import errors.ErrorBuilder
import app.ui.ViewUtils
import app.ui.FlavorStrings
import app.preferences.Preferences

internal class LoginButtonAction(
    private val view: View,
    private val activity: SplashScreenActivity
) : (SplashScreenActivity.ViewHolder) -> Unit {
    /**
     * The constructor's view is used only to hide the keyboard, while withView supplies the
     * credential fields.
     */
    override fun invoke(withView: SplashScreenActivity.ViewHolder) {
        withView.passwordField.clearFocus()
        withView.loginField.clearFocus()

        ViewUtils.hideKeyboard(view)
        Preferences.save(activity, "FULL_DOWNLOAD", true)

        // Inside apply, state, stopDialogListener, fillCredentials and startDownloadFlow resolve
        // against the presenter.
        activity.getPresenter().apply {
            when (state) {
                State.DEFAULT_CREDENTIALS -> {
                    // In DEFAULT_CREDENTIALS nothing happens unless the activity is started.
                    if (activity.isStarted) {
                        // When a dialog is shown, stopDialogListener goes with it and nothing
                        // further happens in this call.
                        if (!FlavorStrings.showTermsOfUseDialog(
                                activity, activity.supportFragmentManager,
                                stopDialogListener, true
                            )
                        ) {
                            // No dialog shown: enable crash reporting, then fill in the credentials
                            Preferences.save(activity.applicationContext, "CRASH_REPORTING_STATE", true)
                            TalrerelApplication.initCrashReporting(
                                activity.applicationContext
                            )
                            fillCredentials(true)
                        }
                    }
                }

                // Both states skip the dialog check and go straight to the download flow.
                State.WAITING_CREDENTIALS, State.STORED_CREDENTIALS -> startDownloadFlow(true)
                else -> activity.handleFatalError(
                    ErrorBuilder.fromThrowable(
                        IllegalStateException(
                            "Login button clicked in state : ${state!!.name}"
                        )
                    ).error
                )
            }
        }
    }
}
