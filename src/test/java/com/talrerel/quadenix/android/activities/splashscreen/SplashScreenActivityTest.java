package com.talrerel.quadenix.android.activities.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.TextView;
import app.database.DatabaseHelper;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.android.services.CacheService;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import standin.server.RestStandIn;

/**
 * J1 from the launcher: log in on the splash screen against the server stand-in, download the
 * catalogue through the real CacheService into SQLite, and go on to open the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        RestStandIn.start(0);
        // Robolectric's file system has no free space by default: the download checks it.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server_url", RestStandIn.baseUrl()).commit();
        // Robolectric binds no service by itself: the connection gets the real service's binder.
        CacheService service = Robolectric.buildService(CacheService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, CacheService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CacheService.class), binder);
    }

    @After
    public void tearDown() {
        RestStandIn.stop();
    }

    private SplashScreenActivity logIn(String login, String password) {
        ActivityController<SplashScreenActivity> controller =
                Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        ((TextView) activity.findViewById(R.id.splashscreen_login)).setText(login);
        ((TextView) activity.findViewById(R.id.splashscreen_password)).setText(password);
        activity.findViewById(R.id.splashscreen_login_button).performClick();
        return activity;
    }

    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    @Test
    public void logsInDownloadsTheCatalogueAndOpensTheApp() throws Exception {
        SplashScreenActivity activity = logIn("demo", "demo1234");
        assertTrue("the app opens after the download",
                waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        File file = app.getDatabasePath(DatabaseHelper.DATABASE_NAME);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor furniture = db.rawQuery("SELECT COUNT(*) FROM furnitures", null)) {
            furniture.moveToFirst();
            assertTrue(furniture.getInt(0) > 0);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next.getComponent());
    }

    @Test
    public void aWrongPasswordShowsTheFailedLoginMessage() throws Exception {
        SplashScreenActivity activity = logIn("demo", "wrong");
        TextView message = activity.findViewById(R.id.splashscreen_message);
        String failed = app.getString(R.string.sentence_fail_login);
        assertTrue(waitFor(() -> failed.contentEquals(message.getText())));
        assertEquals(SplashScreenActivity.State.WAITING_CREDENTIALS, activity.getPresenter().state);
    }
}
