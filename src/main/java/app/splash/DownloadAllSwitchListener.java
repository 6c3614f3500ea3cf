/*
 * Saves the state of the download-all switch. Each change of the toggle writes its new checked
 * value to the app preferences under a fixed key, replacing the previous value.
 */
package app.splash;

import android.content.Context;
import android.widget.CompoundButton;

import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity;

import app.preferences.Preferences;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadAllSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SplashScreenActivity activity;

    public DownloadAllSwitchListener(SplashScreenActivity splashScreenActivity) {
        this.activity = splashScreenActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SplashScreenActivity splashScreenActivity = this.activity;
        Intrinsics.checkNotNullParameter(splashScreenActivity, "this$0");
        Preferences instance = Preferences.INSTANCE;
        Context applicationContext = splashScreenActivity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        // Writes through the application context, which is the same for every activity; z is true
        // when the switch is now checked.
        instance.putBoolean(applicationContext, "DOWNLOAD_ALL_SWITCH", z);
    }
}
