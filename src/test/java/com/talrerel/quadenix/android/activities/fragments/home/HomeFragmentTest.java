/*
 * Tests the home screen against rows written into the local cache the way a download stores them.
 * RxJava's io scheduler is replaced by the trampoline, so background work runs at once and only
 * main-looper tasks wait for idle(). openHome stores the rows, builds HomeActivity, idles it, and
 * returns the navigator of the HomeFragment it finds. The tests use that navigator to check
 * load-error handling and pager selection; one test reads the shortcuts straight back from the
 * homepage cache without building any screen.
 */
package com.talrerel.quadenix.android.activities.fragments.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static tour.Tour.storeStandInRows;

import android.os.Looper;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import app.cache.DataCache;
import app.database.tables.HomepageCache;
import app.listeners.panel.HomeScreen;
import app.parameter.AppParameters;
import app.storage.AppStorage;
import com.talrerel.quadenix.android.activities.HomeActivity;
import com.talrerel.quadenix.android.activities.VideoActivity;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.core.model.objects.server.HomePageShortcut;
import home.HomeSlidesAdapter;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen: the downloaded home pages as slides, their shortcuts opening their targets.
 * Background work runs at once (io on the calling thread); the main thread's tasks run on idle().
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Set only by openHome; the shortcut test never builds the activity, so there it stays null.
     */
    private HomeActivity activity;

    @Before
    public void setUp() {
        // Every io scheduler request gets the trampoline, which runs each task on the calling
        // thread, so cache reads finish before the next line.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Restores the default scheduler handlers so the trampoline does not carry over into other
        // test classes run in the same JVM.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including those posted by the background work
        // that has already run synchronously.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home screen opened on the downloaded catalogue and home pages, with its controller. */
    private HomeScreen openHome() throws Exception {
        downloadHomePages();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the work posted during setup run, so the home fragment exists before the fragments
        // are searched.
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The first HomeFragment found supplies the navigator; if there is none, the
            // AssertionError below fails the test.
            if (fragment instanceof HomeFragment) return HomeFragment.getNavigator((HomeFragment) fragment);
        }
        throw new AssertionError("no home fragment");
    }

    /**
     * Stores each endpoint file's rows in its cache table; the home pages and their shortcuts come
     * from the homepages rows.
     */
    private static void downloadHomePages() throws Exception {
        storeStandInRows(DataCache.CacheType.LANGS, "langs");
        storeStandInRows(DataCache.CacheType.COMPANIES, "companies");
        storeStandInRows(DataCache.CacheType.CATALOGS, "catalogs");
        storeStandInRows(DataCache.CacheType.CATEGORIES, "categories");
        storeStandInRows(DataCache.CacheType.VERSION, "version");
        storeStandInRows(DataCache.CacheType.HOMEPAGES, "homepages");
        storeStandInRows(DataCache.CacheType.DOCUMENTS, "documents");
    }

    /** A failed load of the home's slides plays the introducing video once, then shows the home's help once. */
    @Test
    public void aFailedLoadPlaysTheVideoOnceThenShowsTheHelpOnce() throws Exception {
        HomeScreen controller = openHome();
        ViewGroup help = activity.findViewById(R.id.activity_base_help_container);
        // Turns help on for every screen, so that the home's help can be added to the container.
        AppParameters.Helpers.setAllScreens(activity, true);
        controller.onLoadError();
        // The first load error starts VideoActivity and adds no help yet.
        assertEquals(VideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, help.getChildCount());
        // The second error starts nothing and adds one help view; after that view is removed, the
        // third error adds nothing, so each action happens once.
        controller.onLoadError();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, help.getChildCount());
        help.removeAllViews();
        controller.onLoadError();
        assertEquals(0, help.getChildCount());
    }

    /** Each shortcut comes back from the store with the type and the target the server gave it. */
    @Test
    public void shortcutsAreReadBackWithTheirTypeAndTarget() throws Exception {
        downloadHomePages();
        HomepageCache cache = (HomepageCache) AppStorage.instance.getCache().getOrCreate(DataCache.CacheType.HOMEPAGES);
        Map<String, HomePageShortcut> byTitle = new HashMap<>();
        // Shortcuts of home pages 1 and 2 are merged by title; if two shared a title, the later
        // page's shortcut would replace the earlier one.
        for (long id : new long[] {1L, 2L}) {
            for (HomePageShortcut shortcut : cache.findById(id).get(0).getShortcuts()) byTitle.put(shortcut.getTitle(), shortcut);
        }
        // CATEGORY and FURNITURE carry a numeric target id, EXTERNAL_CATEGORY carries the
        // reference string "RANG" instead, and the other types carry neither.
        assertShortcut(byTitle.get("Nouveautés Riviera"), HomePageShortcut.ShortcutType.CATEGORY, 1L, null);
        assertShortcut(byTitle.get("Page suivante"), HomePageShortcut.ShortcutType.NEXT_PAGE, null, null);
        assertShortcut(byTitle.get("Canapé Riviera"), HomePageShortcut.ShortcutType.FURNITURE, 1L, null);
        assertShortcut(byTitle.get("Scanner un code"), HomePageShortcut.ShortcutType.QR_CODES, null, null);
        assertShortcut(byTitle.get("Rangements"), HomePageShortcut.ShortcutType.EXTERNAL_CATEGORY, null, "RANG");
        assertShortcut(byTitle.get("Ma pièce en photo"), HomePageShortcut.ShortcutType.WHITEPAGE, null, null);
        assertShortcut(byTitle.get("Chez moi en AR"), HomePageShortcut.ShortcutType.AR, null, null);
    }

    /**
     * assertEquals with an expected null passes only when the shortcut's value is also null, so an
     * unexpected id or reference fails.
     */
    private static void assertShortcut(HomePageShortcut shortcut, HomePageShortcut.ShortcutType type, Long target, String reference) {
        assertEquals(type, shortcut.type());
        assertEquals(target, shortcut.targetId());
        assertEquals(reference, shortcut.targetReference());
    }

    @Test
    public void theSlideThePagerShowsBecomesTheSelectedSlide() throws Exception {
        HomeScreen controller = openHome();
        ViewPager pager = activity.findViewById(R.id.fragment_home_pager);
        // With smoothScroll false the page changes at once; idling then runs any main-thread work
        // the change queued before the selection is read.
        pager.setCurrentItem(1, false);
        idle();
        // assertSame requires the controller to hold the very slide object at index 1 of the
        // adapter's list, not an equal copy.
        assertSame(((HomeSlidesAdapter) pager.getAdapter()).getSlides().get(1), controller.data().getSelectedSlide());
    }
}
