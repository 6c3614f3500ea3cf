package com.talrerel.quadenix.android.activities.fragments.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import app.cache.DataCache;
import app.cache.RowInserter;
import app.database.tables.CompanyTableBase;
import app.datalayer.sql.RawRecord;
import app.datalayer.sql.TableData;
import app.listeners.panel.HomeScreen;
import app.storage.AppStorage;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.talrerel.quadenix.android.activities.BarcodeActivity;
import com.talrerel.quadenix.android.activities.CatalogActivity;
import com.talrerel.quadenix.android.activities.HomeActivity;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.core.model.enums.api.ApiCallMode;
import com.talrerel.quadenix.core.model.enums.api.ApiType;
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall;
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.quadenix.core.model.objects.server.HomePage;
import com.talrerel.quadenix.core.model.objects.server.HomePageShortcut;
import com.talrerel.quadenix.core.model.objects.server.HomeSlide;
import home.HomeSlidesAdapter;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.FileReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The home screen (J3): the downloaded home pages as slides, their shortcuts opening their targets.
 * Background work runs at once (io on the calling thread); the main thread's tasks run on idle().
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private HomeActivity activity;

    /** Stores the stand-in's rows of the endpoint as the download does: the table's mapper, then the inserter. */
    @SuppressWarnings("unchecked")
    private static void download(DataCache.CacheType type, String endpoint) throws Exception {
        DataCache cache = AppStorage.instance.getCache();
        CompanyTableBase table = cache.getOrCreate(type);
        Object json;
        try (Reader reader = new FileReader("stubs/standin/server/data/endpoints/" + endpoint + ".json")) {
            json = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.BIG_DECIMAL).create().fromJson(reader, Object.class);
        }
        List<Map<String, Object>> rows = json instanceof List ? (List<Map<String, Object>>) json
                : java.util.Collections.singletonList((Map<String, Object>) json);
        ApiCall call = new ApiCall(ApiType.TALREREL, ApiCallMode.GET, endpoint, null, null, null, null);
        List<TableData> tables = table.executeCall(call, Flowable.fromIterable(rows).map(row -> new RawRecord(row, true)))
                .toList().blockingGet();
        cache.runInTransaction(new RowInserter(tables, cache, table));
    }

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home screen opened on the downloaded catalogue and home pages, with its controller. */
    private HomeScreen openHome() throws Exception {
        download(DataCache.CacheType.LANGS, "langs");
        download(DataCache.CacheType.COMPANIES, "companies");
        download(DataCache.CacheType.CATALOGS, "catalogs");
        download(DataCache.CacheType.CATEGORIES, "categories");
        download(DataCache.CacheType.VERSION, "version");
        download(DataCache.CacheType.HOMEPAGES, "homepages");
        download(DataCache.CacheType.DOCUMENTS, "documents");
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) return HomeFragment.getNavigator((HomeFragment) fragment);
        }
        throw new AssertionError("no home fragment");
    }

    /** The shortcut title showing the text, in the slides shown. */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static HomePageShortcut shortcut(String type) {
        HomePageShortcut.ShortcutTempData data = new HomePageShortcut.ShortcutTempData();
        data.type = type;
        data.title = "Scan";
        return new HomePageShortcut(data);
    }

    @Test
    public void homePagesAreSlidesAndACategoryShortcutOpensTheCatalogueOnIt() throws Exception {
        openHome();
        ViewPager pager = activity.findViewById(R.id.fragment_home_pager);
        List<HomeSlide> slides = ((HomeSlidesAdapter) pager.getAdapter()).getSlides();
        Set<String> names = new HashSet<>();
        HomePage salon = null;
        for (HomeSlide slide : slides) {
            names.add(((HomePage) slide).name());
            if (slide.id() == 1L) salon = (HomePage) slide;
        }
        assertEquals(new HashSet<>(Arrays.asList("Accueil salon", "Accueil chambre")), names);
        // The home page's slide shows its shortcuts over its photo: the first one is clicked.
        pager.setCurrentItem(slides.indexOf(salon), false);
        idle();
        View title = findText(pager, "Nouveautés Riviera");
        while (!title.hasOnClickListeners()) title = (View) title.getParent();
        title.performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), started.getComponent().getClassName());
        CatalogItem item = (CatalogItem) started.getSerializableExtra("CATALOG_ITEM_KEY");
        assertEquals(1L, item.category.id());
    }

    @Test
    public void theQrCodeShortcutAsksForTheCameraAndOpensTheScannerOnceAllowed() throws Exception {
        HomeScreen controller = openHome();
        controller.onShortcutClicked(shortcut("QR_CODES"));
        // The system's permission dialog, not yet the scanner.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarcodeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theSlideThePagerShowsBecomesTheSelectedSlide() throws Exception {
        HomeScreen controller = openHome();
        ViewPager pager = activity.findViewById(R.id.fragment_home_pager);
        pager.setCurrentItem(1, false);
        idle();
        assertSame(((HomeSlidesAdapter) pager.getAdapter()).getSlides().get(1), controller.data().getSelectedSlide());
    }
}
