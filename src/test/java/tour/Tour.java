package tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import app.preferences.Preferences;
import app.cache.DataCache;
import app.cache.RowInserter;
import app.database.tables.CompanyTableBase;
import app.datalayer.sql.RawRecord;
import app.storage.AppStorage;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.talrerel.quadenix.android.services.CacheService;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import standin.server.RestStandIn;

/**
 * (A copy of ../shared/tour/Tour.java, the base of the job tests.) A tour of the app from its launcher, as a user runs it: the stand-in server on its default port
 * (where the app's server_url points), the splash screen's login, the download, then the screens the
 * app opens by itself. Robolectric plays the device; the tour only plays the system's part (binding
 * the download service, free space) and the user's taps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Tour {
    private static final List<ActivityController<? extends Activity>> launched = new ArrayList<>();
    protected Application app;
    protected Activity activity;

    private org.robolectric.android.controller.ServiceController<CacheService> cacheService;

    @Before
    public void startServer() throws Exception {
        // BAR_PORT lets tours run side by side: the server_url setting then points at that port.
        String port = System.getenv("BAR_PORT");
        RestStandIn.start(port == null ? RestStandIn.DEFAULT_PORT : Integer.parseInt(port));
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        app = RuntimeEnvironment.getApplication();
        if (port != null) {
            android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("server_url", RestStandIn.baseUrl()).commit();
        }
        cacheService = Robolectric.buildService(CacheService.class).create();
        CacheService service = cacheService.get();
        IBinder binder = service.onBind(new Intent(app, CacheService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CacheService.class), binder);
    }

    @After
    public void stopServer() throws Exception {
        // The activities leave as the app's would (their onDestroy lets go of the screens they hold).
        for (int i = launched.size() - 1; i >= 0; i--) {
            if (!launched.get(i).get().isDestroyed()) {
                try {
                    launched.get(i).pause().stop().destroy();
                } catch (RuntimeException alreadyStopped) {
                    launched.get(i).destroy();
                }
            }
        }
        launched.clear();
        // The cache service ends with the test, as with the app's process: a download of its own left running would
        // fail once the stand-in stops and restart by itself in the next test.
        cacheService.destroy();
        // The file provider's roots are kept per process: this test's files are under its own data folder, the next test's not.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        RestStandIn.stop();
        // Preferences keep this test's application open (and the values read): the next test has its own.
        java.lang.reflect.Field shared = Preferences.class.getDeclaredField("shared");
        shared.setAccessible(true);
        shared.set(null, null);
        Preferences.cache.getStoredValues().clear();
        Preferences.cache.getDefaultValues().clear();
    }

    /** Lets the main looper and the background threads run for about ms milliseconds. */
    protected static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    protected static boolean waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) idle(100);
        return done.getAsBoolean();
    }

    protected static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== starting " + type.getSimpleName() + " " + intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /** Stores the stand-in's rows of the endpoint as the download does: the table's mapper, then the inserter. */
    public static void storeStandInRows(DataCache.CacheType type, String endpoint) throws Exception {
        storeRows(type, endpoint, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "stubs/standin/server/data/endpoints/" + endpoint + ".json")), java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Stores these rows (a JSON array, or one object) of the endpoint as the download does. */
    @SuppressWarnings("unchecked")
    public static void storeRows(DataCache.CacheType type, String endpoint, String jsonRows) {
        DataCache cache = AppStorage.instance.getCache();
        CompanyTableBase table = cache.getOrCreate(type);
        Object json = new com.google.gson.GsonBuilder().setObjectToNumberStrategy(com.google.gson.ToNumberPolicy.BIG_DECIMAL)
                .create().fromJson(jsonRows, Object.class);
        List<java.util.Map<String, Object>> rows = json instanceof List ? (List<java.util.Map<String, Object>>) json
                : java.util.Collections.singletonList((java.util.Map<String, Object>) json);
        com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall call = new com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall(
                com.talrerel.quadenix.core.model.enums.api.ApiType.TALREREL,
                com.talrerel.quadenix.core.model.enums.api.ApiCallMode.GET, endpoint, null, null, null, null);
        cache.runInTransaction(new RowInserter(table.executeCall(call, io.reactivex.rxjava3.core.Flowable
                .fromIterable(rows).map(row -> new RawRecord(row, true))).toList().blockingGet(), cache, table));
    }

    /** Starts what the current activity started, as long as it starts something (within seconds). */
    protected Activity follow(int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            idle(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
                i = 0;
            } else if (next != null) {
                System.out.println("== outside intent " + next + " " + next.getExtras());
            }
        }
        return activity;
    }

    /** The launcher, the login with these credentials, the download, and what the app opens after it. */
    protected Activity logIn(String login, String password) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = launch(intent);
        idle(500);
        EditText loginField = (EditText) findHint(activity.getWindow().getDecorView(), 0);
        EditText passwordField = (EditText) findHint(activity.getWindow().getDecorView(), 1);
        loginField.setText(login);
        passwordField.setText(password);
        show("splash filled");
        View button = activity.findViewById(com.talrerel.quadenix.android.casabianca.R.id.splashscreen_login_button);
        button.performClick();
        Activity splash = activity;
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 60);
        return follow(5);
    }

    /** The n-th visible EditText of the view tree. */
    protected static View findHint(View root, int n) {
        List<View> all = new ArrayList<>();
        collect(root, EditText.class, all);
        return all.get(n);
    }

    protected static <T extends View> List<T> all(View root, Class<T> type) {
        List<View> found = new ArrayList<>();
        collect(root, type, found);
        @SuppressWarnings("unchecked") List<T> typed = (List<T>) (List<?>) found;
        return typed;
    }

    private static void collect(View view, Class<?> type, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (type.isInstance(view)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    /** The visible view showing exactly this text, or null. */
    protected View findText(String text) {
        for (TextView view : all(activity.getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(view.getText())) return view;
        }
        return null;
    }

    /** Taps the view showing this text, in the dialog shown first (or its first clickable parent). */
    protected void tap(String text) throws Exception {
        View view = findInDialog(text);
        if (view == null) view = findText(text);
        if (view == null) throw new AssertionError("no view shows \"" + text + "\" on " + activity.getClass().getSimpleName());
        while (!view.isClickable() && !view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        System.out.println("== tap \"" + text + "\"");
        view.performClick();
        idle(300);
    }

    /** The drawer slides as the window draws: a few frames let it open or close. */
    protected void drawFrames() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
            idle(50);
        }
    }

    /** Opens the side menu from the toolbar's button and taps its entry. */
    protected void openDrawerEntry(String entry) throws Exception {
        ((ViewGroup) activity.findViewById(com.talrerel.quadenix.android.casabianca.R.id.activity_base_toolbar)).getChildAt(0).performClick();
        drawFrames();
        tap(entry);
    }

    /** From the launcher: the catalogue's Sofas category, the furniture's datasheet; the home it started from. */
    protected Activity openSofaDatasheet() throws Exception {
        Activity home = logIn("demo", "demo1234");
        tap("Catalog");
        follow(2);
        tap("Canapés");
        follow(3);
        tap("Canapé Riviera 2 places");
        idle(1500);
        return home;
    }

    /** From the launcher: the catalogue's Sofas category, the furniture's datasheet, its "Display in 3D"; the home it started from. */
    protected Activity openConfigurator() throws Exception {
        Activity home = openSofaDatasheet();
        tap("Display in 3D");
        follow(3);
        return home;
    }

    /** Opens the furniture's datasheet from the category shown and taps its "Add to cart". */
    protected void addToCart(String furniture) throws Exception {
        tap(furniture);
        idle(1500);
        for (TextView view : all(activity.findViewById(com.talrerel.quadenix.android.casabianca.R.id.content_frame), TextView.class)) {
            if (activity.getString(com.talrerel.quadenix.android.casabianca.R.string.add_to_cart).contentEquals(view.getText())) {
                ((View) view.getParent()).performClick();
            }
        }
        idle(1500);
    }

    /** Prints the activity's visible texts and writes a PNG of its window to target/tour/NAME.png. */
    protected void show(String name) throws Exception {
        View window = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
        for (TextView text : all(window, TextView.class)) {
            String hint = text instanceof EditText && text.getHint() != null ? " [" + text.getHint() + "]" : "";
            if (text.getText().length() > 0 || !hint.isEmpty()) System.out.println("   " + text.getText() + hint);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        new java.io.File("target/tour").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/tour/" + name.replace(' ', '-') + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Logs in, adds the two Riviera sofas of the home's "Nouveautés Riviera" and opens the cart from the message's "Display cart". */
    protected void openCartWithTwoSofas(String login, String password) throws Exception {
        logIn(login, password);
        tap("Nouveautés Riviera");
        follow(3);
        addToCart("Canapé Riviera 2 places");
        activity.onBackPressed();
        idle(1000);
        addToCart("Canapé Riviera 3 places");
        tap("Display cart");
        follow(3);
    }

    /** The device is on an unmetered internet connection. */
    public static void onUnmeteredNetwork(android.content.Context context) {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        org.robolectric.Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
    }

    /** The device's back, then what the system does when it finished the activity shown (see returnIfFinished). */
    protected void back() throws Exception {
        activity.onBackPressed();
        idle(1000);
        returnIfFinished();
    }

    /**
     * When the activity shown finished, the system brings back the one it covered (stopped while covered, then
     * restarted and resumed) and destroys it; that one is then the activity shown.
     */
    protected void returnIfFinished() throws Exception {
        int top = launched.size() - 1;
        while (top >= 0 && launched.get(top).get() != activity) top--;
        if (top < 1 || !activity.isFinishing()) return;
        ActivityController<? extends Activity> finished = launched.remove(top), under = launched.get(top - 1);
        under.pause().stop();
        finished.pause();
        under.restart().resume();
        finished.stop().destroy();
        activity = under.get();
        idle(500);
    }

    /** The visible view showing exactly this text in the dialog shown over the activity, or null. */
    protected static View findInDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        for (TextView view : all(dialog.getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(view.getText())) return view;
        }
        return null;
    }

    /** The user leaves the app (the device's home button): the current activity pauses and stops. */
    protected void leaveApp() {
        for (ActivityController<? extends Activity> controller : launched) {
            if (controller.get() == activity) controller.pause().stop();
        }
    }
}
