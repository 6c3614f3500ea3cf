/*
 * Checks that the splash screen's tutorial overlay stays hidden before login, appears with an
 * animated GIF once the first download starts, and hides after Next is tapped. It launches the
 * app's real launcher intent and fills the login fields found by their hints.
 */
package com.talrerel.quadenix.android.activities.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import app.preferences.Preferences;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.talrerel.quadenix.android.casabianca.R;
import org.junit.Test;

/** The splash screen's tutorial: its GIF is shown while the first download runs, until skipped. */
public class SplashTutorialTest extends tour.Tour {

    @Test
    public void theTutorialGifShowsDuringTheDownloadUntilSkipped() throws Exception {
        // No login stored by an earlier test: the splash screen waits for one.
        Preferences.clearAll();
        activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idle(300);
        View tutorial = activity.findViewById(R.id.splashscreen_tutorial);
        // Before login the tutorial is GONE.
        assertEquals(View.GONE, tutorial.getVisibility());
        ((EditText) findHint(activity.getWindow().getDecorView(), 0)).setText("demo");
        ((EditText) findHint(activity.getWindow().getDecorView(), 1)).setText("demo1234");
        activity.findViewById(R.id.splashscreen_login_button).performClick();
        idle(500);
        // Half a second after submitting, the download has started and the tutorial is shown.
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        // The image is expected to have been loaded by Glide as a GifDrawable.
        assertTrue(((ImageView) activity.findViewById(R.id.splashscreen_tutorial_image)).getDrawable() instanceof GifDrawable);
        tap("Next");
        idle(800);
        // After Next and 800 ms, the tutorial is hidden again.
        assertEquals(View.GONE, tutorial.getVisibility());
    }
}
