/*
 * Starts the splash-screen flow again when its view is clicked. Whatever int it was built with,
 * the click reaches the presenter's onStartClicked, so case 0 and the default branch do the same
 * thing and the stored int changes nothing.
 */
package app.splash;

import android.view.View;

import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SplashRetryListener implements View.OnClickListener {
    public final int switching_field;
    public final SplashScreenActivity activity;

    public SplashRetryListener(SplashScreenActivity splashScreenActivity, int i) {
        this.switching_field = i;
        this.activity = splashScreenActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.switching_field) {
            case 0:
                SplashScreenActivity splashScreenActivity = this.activity;
                Intrinsics.checkNotNullParameter(splashScreenActivity, "this$0");
                // The presenter is fetched from the activity on each click rather than cached, so
                // the current presenter is the one called.
                SplashScreenActivity.getPresenter(splashScreenActivity).onStartClicked();
                return;
            default:
                splashScreenActivity = this.activity;
                Intrinsics.checkNotNullParameter(splashScreenActivity, "this$0");
                SplashScreenActivity.getPresenter(splashScreenActivity).onStartClicked();
                return;
        }
    }
}
