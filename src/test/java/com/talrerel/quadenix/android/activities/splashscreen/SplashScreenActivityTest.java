package com.talrerel.quadenix.android.activities.splashscreen;

import static java.nio.charset.StandardCharsets.UTF_8;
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
import app.preferences.Preferences;
import com.talrerel.quadenix.android.activities.HomeActivity;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.android.services.CacheService;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.apache.commons.io.FileUtils;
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
import org.robolectric.shadows.ShadowToast;
import standin.server.RestStandIn;

/**
 * From the launcher: log in on the splash screen against the server stand-in, download the
 * catalogue through the real CacheService into SQLite, and go on to open the app (a document that
 * fails to download is reported to the user on the way).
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
        // A bind to the CacheService component now receives this binder, so the splash screen
        // talks to the real service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CacheService.class), binder);
    }

    @After
    public void tearDown() throws Exception {
        RestStandIn.stop();
        // Preferences keep this test's values (the stored login): the next test has its own.
        java.lang.reflect.Field shared = Preferences.class.getDeclaredField("shared");
        shared.setAccessible(true);
        shared.set(null, null);
        Preferences.cache.getStoredValues().clear();
    }

    private SplashScreenActivity logIn(String login, String password) {
        ActivityController<SplashScreenActivity> controller =
                Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity activity = controller.get();
        // Idling lets the splash screen finish starting before its fields are filled in.
        ShadowLooper.idleMainLooper();
        ((TextView) activity.findViewById(R.id.splashscreen_login)).setText(login);
        ((TextView) activity.findViewById(R.id.splashscreen_password)).setText(password);
        activity.findViewById(R.id.splashscreen_login_button).performClick();
        return activity;
    }

    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The condition is polled up to 600 times; each round advances the main looper by 100 ms
        // and sleeps 50 ms of real time so background threads can progress, about 30 s of real
        // time at most.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // The final check is returned, so a condition that becomes true on the last round still
        // counts.
        return done.getAsBoolean();
    }

    @Test
    public void logsInDownloadsTheCatalogueAndOpensTheApp() throws Exception {
        SplashScreenActivity activity = logIn("demo", "demo1234");
        // A started activity marks the end of the download, and peek leaves it queued for the
        // later read.
        assertTrue("the app opens after the download",
                waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The app's SQLite file is opened read-only to check that furniture rows were actually
        // written.
        File file = app.getDatabasePath(DatabaseHelper.DATABASE_NAME);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor furniture = db.rawQuery("SELECT COUNT(*) FROM furnitures", null)) {
            furniture.moveToFirst();
            assertTrue(furniture.getInt(0) > 0);
        }
        // getNextStartedActivity, unlike peek, removes the intent from the queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next.getComponent());
    }

    @Test
    public void aDocumentThatFailsToDownloadIsReportedAndTheAppOpens() throws Exception {
        // The test's own copy of the stand-in's data, where document 2's file is missing.
        File data = java.nio.file.Files.createTempDirectory("standin").toFile();
        FileUtils.copyDirectory(new File("stubs/standin/server/data"), data);
        FileUtils.forceDeleteOnExit(data);
        File documents = new File(data, "endpoints/documents.json");
        // replaceFirst points only the first matching file at a name that does not exist, which is
        // expected to make document 2's download fail.
        FileUtils.writeStringToFile(documents, FileUtils.readFileToString(documents, UTF_8)
                .replaceFirst("docs/furniture_2.png", "docs/missing.png"), UTF_8);
        RestStandIn.start(0, data);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", RestStandIn.baseUrl()).commit();
        SplashScreenActivity activity = logIn("demo", "demo1234");
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // Even with a failed document, the app goes on to HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        // The looper is idled first so the toast posted on the main thread exists before it is
        // read; the message lists the id of the document that failed.
        assertEquals("Failed to download some documents details=[2]", ShadowToast.getTextOfLatestToast());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor left = db.rawQuery("SELECT _id FROM documents WHERE downloaded = 0", null)) {
            // Only document 2 is left with downloaded = 0: exactly one row, with _id 2.
            assertTrue(left.moveToFirst());
            assertEquals(2, left.getLong(0));
            assertEquals(1, left.getCount());
        }
    }

    @Test
    public void aWrongPasswordShowsTheFailedLoginMessage() throws Exception {
        SplashScreenActivity activity = logIn("demo", "wrong");
        TextView message = activity.findViewById(R.id.splashscreen_message);
        String failed = app.getString(R.string.sentence_fail_login);
        // The failed-login text appears asynchronously, so it is polled rather than read once.
        assertTrue(waitFor(() -> failed.contentEquals(message.getText())));
        // The presenter goes back to waiting for credentials, so the user can try again.
        assertEquals(SplashScreenActivity.State.WAITING_CREDENTIALS, activity.getPresenter().state);
    }
}
