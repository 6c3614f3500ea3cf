/*
 * Handles three splash-screen buttons in one listener, chosen by the int given at construction: 0
 * runs the login action through the activity's view provider, 1 handles stop, and any other value
 * handles skip. Stop and skip both clear the presenter's message first, then map the presenter's
 * state to a case number through the WhenMappings table. Each expected number leads to a presenter
 * action or a confirmation dialog. An unexpected number is reported to the activity as an
 * IllegalStateException that names the state.
 */
package app.splash;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.talrerel.quadenix.android.activities.splashscreen.LoginButtonAction;
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity;
import com.talrerel.quadenix.android.casabianca.R;

import dialog.ConfirmDialog;
import errors.ErrorBuilder;
import kotlin.jvm.internal.Intrinsics;
import app.ui.FlavorStrings;

public final class SplashButtonListener implements View.OnClickListener {
    public final int switching_field;
    public final SplashScreenActivity activity;

    public SplashButtonListener(SplashScreenActivity splashScreenActivity, int i) {
        this.switching_field = i;
        this.activity = splashScreenActivity;
    }

    @Override
    public final void onClick(View view) {
        SplashScreenActivity splashScreenActivity;
        boolean illegalState;
        switch (this.switching_field) {
            case 0:
                splashScreenActivity = this.activity;
                Intrinsics.checkNotNullParameter(splashScreenActivity, "this$0");
                // The action receives both the clicked view and the activity.
                SplashScreenActivity.getViewProvider(splashScreenActivity).runAction(new LoginButtonAction(view, splashScreenActivity));
                break;
            case 1:
                splashScreenActivity = this.activity;
                Intrinsics.checkNotNullParameter(splashScreenActivity, "this$0");
                SplashScreenActivity.Presenter presenter = SplashScreenActivity.getPresenter(splashScreenActivity);
                presenter.setMessage(null, false);
                // Mapped numbers 4 and 5 lead to the stop dialog, 6 does nothing, and any other
                // number is reported.
                int i = presenter.state == null ? -1 : SplashScreenActivity.Presenter.WhenMappings.$SwitchMap$com$talrerel$quadenix$android$activities$splashscreen$SplashScreenActivity$State[presenter.state.ordinal()];
                if (i == 4 || i == 5) {
                    FragmentManager supportFragmentManager = presenter.activity.getSupportFragmentManager();
                    SplashScreenActivity.DialogTag dialogTag = SplashScreenActivity.DialogTag.DOWNLOAD_STOP_DIALOG;
                    // Reuses a dialog already registered under this tag instead of showing another
                    // one.
                    ConfirmDialog confirmDialog2 = (ConfirmDialog) supportFragmentManager.findFragmentByTag(dialogTag.name());
                    if (confirmDialog2 == null) {
                        confirmDialog2 = ConfirmDialog.newInstance(true,
                                FlavorStrings.getFlavorString(presenter.activity, R.string.stop),
                                FlavorStrings.getFlavorString(presenter.activity, R.string.sentence_lost_data),
                                FlavorStrings.getFlavorString(presenter.activity, R.string.yes));
                        confirmDialog2.show(presenter.activity.getSupportFragmentManager(), dialogTag.name());
                    }
                    // The listener is attached on both paths, so a dialog found by its tag also
                    // reports to this presenter.
                    confirmDialog2.setListener(presenter.stopDialogListener);
                } else if (i != 6) {
                    SplashScreenActivity splashScreenActivity2 = presenter.activity;
                    ErrorBuilder.Factory factory = ErrorBuilder.factory;
                    SplashScreenActivity.State state = presenter.state;
                    Intrinsics.checkNotNull(state);
                    String message = Intrinsics.stringPlus("On stop clicked from illegal state : ", state.name());
                    splashScreenActivity2.handleError(factory.build(new IllegalStateException(message)).report);
                }
                break;
            default:
                splashScreenActivity = this.activity;
                Intrinsics.checkNotNullParameter(splashScreenActivity, "this$0");
                SplashScreenActivity.Presenter presenter2 = SplashScreenActivity.getPresenter(splashScreenActivity);
                presenter2.setMessage(null, false);
                // Starts false and is set by every unhandled branch, so one report block at the
                // end covers all of them.
                illegalState = false;
                int i2 = presenter2.state != null ? SplashScreenActivity.Presenter.WhenMappings.$SwitchMap$com$talrerel$quadenix$android$activities$splashscreen$SplashScreenActivity$State[presenter2.state.ordinal()] : -1;
                // For mapped 4 and 5, skip is accepted only in OFFLINE_MODE, where the state is
                // reset to IDLE before onDownloadFinished; 5 also disables auto start. Mapped 7
                // finishes directly.
                if (i2 != 4) {
                    if (i2 != 5) {
                        if (i2 != 7) {
                            illegalState = true;
                        } else {
                            presenter2.onDownloadFinished();
                        }
                    } else if (presenter2.downloadMode == SplashScreenActivity.SplashscreenDownloadMode.OFFLINE_MODE) {
                        presenter2.disableAutoStart();
                        // The state is reset first, so it is already IDLE when onDownloadFinished
                        // runs.
                        presenter2.state = SplashScreenActivity.State.IDLE;
                        presenter2.onDownloadFinished();
                    } else {
                        illegalState = true;
                    }
                } else if (presenter2.downloadMode == SplashScreenActivity.SplashscreenDownloadMode.OFFLINE_MODE) {
                    presenter2.state = SplashScreenActivity.State.IDLE;
                    presenter2.onDownloadFinished();
                } else {
                    illegalState = true;
                }
                // For example, mapped 5 outside OFFLINE_MODE lands here and is reported as "Skip
                // button clicked in state : " followed by the state name.
                if (illegalState) {
                    SplashScreenActivity splashScreenActivity3 = presenter2.activity;
                    ErrorBuilder.Factory factory2 = ErrorBuilder.factory;
                    SplashScreenActivity.State state2 = presenter2.state;
                    Intrinsics.checkNotNull(state2);
                    String message2 = Intrinsics.stringPlus("Skip button clicked in state : ", state2.name());
                    splashScreenActivity3.handleError(factory2.build(new IllegalStateException(message2)).report);
                    break;
                }
                break;
        }
    }
}
