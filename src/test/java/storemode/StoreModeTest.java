/*
 * Checks store mode through the settings controller, the store mode manager's screen-on flag and
 * the bug report share, each against the BaseActivity built for the test. The switch test replaces
 * RxJava's computation scheduler with the trampoline so the store mode's start finishes inside the
 * click, fills the password dialog found by its tag, and reads the outcome back from Preferences.
 * tearDown undoes the scheduler override and clears the stored preference values so they do not
 * carry into the next test.
 */
package storemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import app.listeners.SettingsController;
import app.listeners.StoreModeSwitchListener;
import app.listeners.panel.Screen;
import app.preferences.Preferences;
import app.ui.BugReportManager;
import com.talrerel.quadenix.android.activities.BaseActivity;
import dialog.PasswordDialog;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Store mode: switched on from the settings behind the user's password; the bug report shared. */
@RunWith(RobolectricTestRunner.class)
public class StoreModeTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity.
     */
    private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

    @After
    public void tearDown() {
        // Removes the trampoline handler the switch test installs.
        RxJavaPlugins.reset();
        // The preferences' values outlive the test in a static cache.
        Preferences.clearAll();
    }

    /**
     * Depth-first search for the first EditText in the tree, returning null when there is none;
     * hidden views are searched too.
     */
    private static EditText field(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void storeModeTurnsOnOnlyWithTheUsersPasswordAndOffWithoutIt() {
        // The store mode's start runs at once, on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        Preferences.putString(activity, "PASSWORD", "secret");
        SettingsController settings = (SettingsController) activity.controllerFor(Screen.NavigationEntry.SETTINGS_IN_ACTIVITY);
        // Plays the user turning the switch on; with a password stored, the dialog is asked for
        // rather than the mode switched at once.
        new StoreModeSwitchListener(settings).invoke(new SwitchCompat(activity), true);
        // Idling attaches the dialog fragment so the tag lookup finds it.
        shadowOf(Looper.getMainLooper()).idle();
        PasswordDialog dialog = (PasswordDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(SettingsController.DialogTag.PASSWORD_STORE_MODE.tag(settings));
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        EditText password = field(alert.getWindow().getDecorView());

        password.setText("wrong");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong password clears the field and leaves the dialog open, with STORE_MODE still
        // false.
        assertEquals("", password.getText().toString());
        assertTrue(alert.isShowing());
        assertFalse(Preferences.getBoolean(activity, "STORE_MODE"));

        password.setText("secret");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted after the right password run before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Preferences.getBoolean(activity, "STORE_MODE"));
        // Only the home video screen stays on, and the app starts again in store mode.
        assertFalse(Preferences.getBoolean(activity, "CONFIGURATOR_SCREEN_ID"));
        assertTrue(Preferences.getBoolean(activity, "HOME_SCREEN_VIDEO_ID"));
        // The restart in store mode shows up as a started activity.
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // Switching off asks for nothing and leaves the screens as they are.
        new StoreModeSwitchListener(settings).invoke(new SwitchCompat(activity), false);
        assertFalse(Preferences.getBoolean(activity, "STORE_MODE"));
        assertFalse(Preferences.getBoolean(activity, "CONFIGURATOR_SCREEN_ID"));
    }

    @Test
    public void theFlavoursStoreModeKeepsTheScreenOnOnlyWithinStoreHours() {
        // The flavour's store_mode_value (1) names the default store mode, open from 9:00 to 21:00.
        assertEquals(StoreMode.DEFAULT, StoreModeManager.Companion.getStoreMode(activity));
        new StoreModeManager().initWakeLock(activity);
        // The expectation follows the current local hour, so the test holds at any time: at 10:00
        // the flag must be set, at 22:00 clear.
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        // Masking the window flags tells whether FLAG_KEEP_SCREEN_ON is set.
        assertEquals(hour >= 9 && hour < 21, (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void theBugReportIsSharedAsTheReportFilesContentUri() {
        BugReportManager.INSTANCE.shareReport(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent itself in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content scheme means the report is handed over through a content provider, not as a
        // file path.
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("/Rapport.html"));
        // The read grant lets the app picked in the chooser open that content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
