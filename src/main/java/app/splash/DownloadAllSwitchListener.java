package app.splash;

import android.content.Context;
import android.widget.CompoundButton;

import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity;

import prefs.Preferences;
import tk.i_2;

/**
 * Every toggle writes the new checked value to the DOWNLOAD_ALL_SWITCH preference.
 */
public final class DownloadAllSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SplashScreenActivity activity;

    public DownloadAllSwitchListener(SplashScreenActivity splashScreenActivity) {
        this.activity = splashScreenActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SplashScreenActivity splashScreenActivity = this.activity;
        i_2.e(splashScreenActivity, "this$0");
        Preferences instance = Preferences.INSTANCE;
        // The write goes through the application context, not the activity.
        Context applicationContext = splashScreenActivity.getApplicationContext();
        i_2.d(applicationContext, "applicationContext");
        instance.putBoolean(applicationContext, "DOWNLOAD_ALL_SWITCH", z);
    }
}
