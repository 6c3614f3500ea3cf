/*
 * Redraws the splash screen's view holder from the presenter's current state. It optionally
 * refills stored credentials and picks a message text, color and weight. It enables or disables
 * each button and field and updates download progress. Unless this is the initial render, it
 * passes view groups to the holder's fadeIn and fadeOut with the given transition. Every read is a
 * Presenter.getX(viewModel) call, so the presenter must already hold its new state before this
 * runs. The holder's currentMessage is both read and written here to decide whether the message
 * text changes.
 */
package com.talrerel.quadenix.android.activities.splashscreen

import android.graphics.Typeface
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity.Presenter
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity.SplashscreenDownloadMode
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity.State
import app.ui.AnimationMode
import app.ui.FlavorStrings
import app.ui.PhotoStyles
import app.ui.ViewUtils
import app.ui.ViewUtils2
import app.preferences.Preferences
import app.configurator.AppContext
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity.SplashscreenDownloadMode as ScrollModeEnum

/**
 * isInitial skips the whole fade section at the end, and transition is passed to every fadeIn and
 * fadeOut call.
 */
internal class ViewStateUpdater(
    private val viewModel: Presenter,
    private val activity: SplashScreenActivity,
    private val isInitial: Boolean,
    private val transition: AnimationMode
) : (SplashScreenActivity.ViewHolder) -> Unit {
    override fun invoke(witView: SplashScreenActivity.ViewHolder) {

        // Prefill the text fields with the stored credentials
        if (Presenter.shouldFillCredentials(viewModel)) {
            // Only done when shouldFillCredentials holds; otherwise both fields keep whatever text
            // they already have.
            witView.loginField.setText(Preferences.login())
            witView.passwordField.setText(Preferences.password())
        }

        // These defaults survive for states handled by the else branch, such as IDLE: a null
        // message, the normal splash text color and a normal typeface.
        var message: String? = null
        var color = R.color.splashscreen_text_color
        var style = Typeface.NORMAL

        // Depending on the state, we choose the right label and color.
        when (Presenter.getState(viewModel)) {
            State.DOWNLOADING -> {
                // DOWNLOADING always uses the download title with the default color and style.
                message = Presenter.getDownloadTitle(viewModel)
            }
            State.WAITING_CREDENTIALS, State.DEFAULT_CREDENTIALS -> {
                // A login hint takes precedence over the default hint, and it turns red only when
                // the presenter flags an error.
                if (Presenter.getLoginHint(viewModel) != null) {
                    if (Presenter.isError(viewModel)) {
                        color = R.color.red_800
                    }
                    message = Presenter.getLoginHint(viewModel)
                } else {
                    color = R.color.splashscreen_big_message_hint_color
                    // Whether the default hint is bold comes from a boolean resource, so it can
                    // differ per resource configuration.
                    style = if (witView.resources.getBoolean(R.bool.splashscreen_big_message_hint_is_bold)) Typeface.BOLD else Typeface.NORMAL

                    message = Presenter.getDefaultHint(viewModel)
                }
            }
            // These states always show the login hint, which may be null, colored red only on
            // error.
            State.WAITING_FOR_CONFIRMATION, State.WAITING_FOR_CONFIRMATION_NOT_USABLE, State.STORED_CREDENTIALS, State.FINISHED, State.PAUSED -> {
                if (Presenter.isError(viewModel)) {
                    color = R.color.red_800
                }
                message = Presenter.getLoginHint(viewModel)
            }
            else -> { /* NOOP */ }
        }

        // Skipping an unchanged message avoids replaying the fade, e.g. on every progress update
        // while DOWNLOADING keeps the same title.
        if (witView.currentMessage != message) {
            ViewUtils.setTextWithFade(witView.messageView, message)
            witView.currentMessage = message
        }

        // Color and typeface are applied on every call, even when the text did not change.
        witView.messageView.setTextColor(ViewUtils2.getColorCompat(witView.context, color))
        // Typeface.create keeps the current family and only swaps the style, so a BOLD hint goes
        // back to NORMAL on the next non-hint state.
        witView.messageView.typeface = Typeface.create(witView.messageView.typeface, style)



        // Enabler updates
        val activeButtons = Presenter.getState(viewModel) == State.DEFAULT_CREDENTIALS || Presenter.getState(viewModel) == State.STORED_CREDENTIALS || Presenter.getState(viewModel) == State.WAITING_CREDENTIALS
        // The login button is enabled only in the three credential states.
        witView.loginButton.isEnabled = activeButtons

        // && binds tighter than ||, so PAUSED always enables pause, while DOWNLOADING also needs
        // the service binder to allow pausing.
        val pauseEnabled = Presenter.getState(viewModel) == State.PAUSED || Presenter.getState(viewModel) == State.DOWNLOADING && SplashScreenActivity.getServiceBinder(
                activity
            ).canPause(activity)

        witView.pauseButton.isEnabled = pauseEnabled
        // In other states the pause button keeps the last text it was given.
        if (Presenter.getState(viewModel) == State.DOWNLOADING) {
            witView.pauseButton.text = FlavorStrings.getHostString(witView, R.string.pause)
        } else if (Presenter.getState(viewModel) == State.PAUSED) {
            witView.pauseButton.text = FlavorStrings.getHostString(witView, R.string.resume_download)
        }

        // Because && binds first, PAUSED enables cancel even in OFFLINE_MODE, while DOWNLOADING
        // enables it only outside OFFLINE_MODE.
        witView.cancelButton.isEnabled = Presenter.getDownloadMode(viewModel) != SplashscreenDownloadMode.OFFLINE_MODE && Presenter.getState(
                viewModel
            ) == State.DOWNLOADING || Presenter.getState(viewModel) == State.PAUSED
        witView.retryButton.isEnabled = Presenter.getState(viewModel) == State.WAITING_FOR_CONFIRMATION || Presenter.getState(
            viewModel
        ) == State.WAITING_FOR_CONFIRMATION_NOT_USABLE
        // Resume is enabled in WAITING_FOR_CONFIRMATION, or in OFFLINE_MODE whatever the state is.
        witView.resumeButton.isEnabled = Presenter.getState(viewModel) == State.WAITING_FOR_CONFIRMATION || Presenter.getDownloadMode(
            viewModel
        ) == SplashscreenDownloadMode.OFFLINE_MODE


        // Both credential fields are editable only while WAITING_CREDENTIALS.
        witView.loginField.isEnabled = Presenter.getState(viewModel) == State.WAITING_CREDENTIALS
        witView.passwordField.isEnabled = Presenter.getState(viewModel) == State.WAITING_CREDENTIALS

        // Progress view updates
        if (Presenter.getState(viewModel) == State.DOWNLOADING) {
            // With usesMaxProgress, the max value itself is set as the progress instead of the
            // percentage.
            val progressPercent = if (Presenter.usesMaxProgress(viewModel)) Presenter.getProgressMax(viewModel) else Presenter.getProgressPercent(
                viewModel
            )

            // Reset to zero without animating.
            if (progressPercent <= 0) {
                // For example, a new download reporting 0 after an earlier one reached 100 jumps
                // straight back instead of animating down.
                witView.progressView.setAnimationEnabled(false)
            }

            // Set the progress
            witView.progressView.setProgress(progressPercent)

            // Animate the following updates again.
            if (progressPercent <= 0) {
                // Re-enabled so that the next positive value animates from this point.
                witView.progressView.setAnimationEnabled(true)
            }

            // The status label is only refreshed while DOWNLOADING, so in PAUSED it keeps the last
            // status shown.
            witView.progressLabel.text = Presenter.getDownloadStatus(viewModel)
        }

        // No transition if initial state.
        if (!isInitial) {
            // Animate
            val offlineMode = Presenter.getDownloadMode(viewModel) == SplashscreenDownloadMode.OFFLINE_MODE
            // ScrollModeEnum is an import alias of SplashscreenDownloadMode, so scrollMode() is
            // compared against that same enum. isFullDownload only decides the title fade in the
            // three credential states.
            val isFullDownload = AppContext.instance.current().scrollMode() != ScrollModeEnum.ALL && PhotoStyles.showOfflineMode(
                witView.resources
            )
            // States outside the listed branches get no fade calls at all.
            when (Presenter.getState(viewModel)) {
                State.DEFAULT_CREDENTIALS -> {
                    // With isFullDownload the title is passed to fadeOut, otherwise to fadeIn; the
                    // same choice is repeated for WAITING_CREDENTIALS and STORED_CREDENTIALS.
                    if (isFullDownload) {
                        witView.fadeOut(transition, witView.titleView)
                    } else {
                        witView.fadeIn(transition, witView.titleView)
                    }
                    // Apart from the title, loginButton is the only view passed to fadeOut here,
                    // while the credential views go to fadeIn.
                    witView.fadeOut(transition, witView.loginButton)
                    witView.fadeIn(
                        transition,
                        witView.cancelButton,
                        witView.pauseButton,
                        witView.retryButton,
                        witView.resumeButton,
                        witView.loginView,
                        witView.credentialsView,
                        witView.passwordView,
                        witView.progressView,
                        witView.progressLabel
                    )
                }
                State.WAITING_CREDENTIALS -> {
                    if (isFullDownload) {
                        witView.fadeOut(transition, witView.titleView)
                    } else {
                        witView.fadeIn(transition, witView.titleView)
                    }
                    // Unlike DEFAULT_CREDENTIALS, loginView, credentialsView and passwordView go
                    // to fadeOut here together with loginButton.
                    witView.fadeOut(transition, witView.loginButton, witView.loginView, witView.credentialsView, witView.passwordView)
                    witView.fadeIn(
                        transition,
                        witView.cancelButton,
                        witView.retryButton,
                        witView.pauseButton,
                        witView.resumeButton,
                        witView.progressView,
                        witView.progressLabel
                    )
                }
                State.STORED_CREDENTIALS -> {
                    if (isFullDownload) {
                        witView.fadeOut(transition, witView.titleView)
                    } else {
                        witView.fadeIn(transition, witView.titleView)
                    }
                    // Same groups as DEFAULT_CREDENTIALS, only listed in another order.
                    witView.fadeOut(transition, witView.loginButton)
                    witView.fadeIn(
                        transition,
                        witView.cancelButton,
                        witView.retryButton,
                        witView.pauseButton,
                        witView.resumeButton,
                        witView.loginView,
                        witView.progressView,
                        witView.progressLabel,
                        witView.credentialsView,
                        witView.passwordView
                    )
                }

                State.DOWNLOADING -> {
                    // offlineMode swaps cancelButton and resumeButton: offline, cancel goes to
                    // fadeIn and resume to fadeOut, and otherwise the reverse.
                    witView.fadeIn(
                        transition, witView.loginButton, witView.retryButton, if (offlineMode) witView.cancelButton else witView.resumeButton, witView.loginView, witView.titleView,
                        witView.credentialsView, witView.passwordView
                    )
                    // This is the only state that passes progressView and progressLabel to
                    // fadeOut.
                    witView.fadeOut(
                        transition, witView.pauseButton, if (offlineMode) witView.resumeButton else witView.cancelButton, witView.progressView,
                        witView.progressLabel
                    )
                }

                State.WAITING_FOR_CONFIRMATION_NOT_USABLE -> {
                    // retryButton is the only view passed to fadeOut in this state.
                    witView.fadeOut(transition, witView.retryButton)
                    witView.fadeIn(
                        transition,
                        witView.loginButton,
                        witView.pauseButton,
                        witView.cancelButton,
                        witView.resumeButton,
                        witView.loginView,
                        witView.progressView,
                        witView.progressLabel,
                        witView.titleView,
                        witView.credentialsView,
                        witView.passwordView
                    )
                }

                State.FINISHED -> {
                    // FINISHED, like IDLE, passes all eleven views to fadeIn and none to fadeOut.
                    witView.fadeIn(
                        transition,
                        witView.loginButton,
                        witView.titleView,
                        witView.cancelButton,
                        witView.retryButton,
                        witView.pauseButton,
                        witView.resumeButton,
                        witView.credentialsView,
                        witView.passwordView,
                        witView.loginView,
                        witView.progressView,
                        witView.progressLabel
                    )
                }

                State.WAITING_FOR_CONFIRMATION -> {
                    // Differs from WAITING_FOR_CONFIRMATION_NOT_USABLE only in also passing
                    // resumeButton to fadeOut.
                    witView.fadeOut(transition, witView.retryButton, witView.resumeButton)
                    witView.fadeIn(
                        transition,
                        witView.loginButton,
                        witView.pauseButton,
                        witView.cancelButton,
                        witView.loginView,
                        witView.progressView,
                        witView.progressLabel,
                        witView.titleView,
                        witView.credentialsView,
                        witView.passwordView
                    )
                }

                State.PAUSED -> {
                    // Uses the same offlineMode swap as DOWNLOADING, but here progressView and
                    // progressLabel go to fadeIn.
                    witView.fadeOut(transition, witView.pauseButton, if (offlineMode) witView.resumeButton else witView.cancelButton)
                    witView.fadeIn(
                        transition, witView.loginButton, witView.retryButton, if (offlineMode) witView.cancelButton else witView.resumeButton, witView.loginView,
                        witView.progressView, witView.progressLabel, witView.titleView, witView.credentialsView, witView.passwordView
                    )
                }

                State.IDLE -> witView.fadeIn(
                    transition,
                    witView.loginButton,
                    witView.cancelButton,
                    witView.retryButton,
                    witView.resumeButton,
                    witView.pauseButton,
                    witView.loginView,
                    witView.progressView,
                    witView.progressLabel,
                    witView.titleView,
                    witView.credentialsView,
                    witView.passwordView
                )

                else -> { /* NOOP */ }
            }
        }
    }
}
