/*
 * Exercises BookmarkUseCase and the bookmark toggle against the bookmark ids kept by AppStorage.
 * Each change is a Completable or callback that only finishes once the Robolectric main looper is
 * idled, so run and toggle loop over idling with a bounded number of tries. download fills the
 * cache from endpoint JSON files through the table's own mapper and RowInserter, so the bookmarks
 * tab mapper can turn stored ids into Furniture objects. Assertions read the ids back through
 * bookmarked and compare them with Bookmarks.instance().
 */
package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.cache.DataCache;
import app.cache.RowInserter;
import app.configurator4.DisposableRegistry;
import app.database.tables.CompanyTableBase;
import app.datalayer.sql.RawRecord;
import app.datalayer.sql.TableData;
import app.ralralix.tools.PayloadMapper;
import app.storage.AppStorage;
import bookmarks.BookmarkToggleKt;
import bookmarks.Bookmarks;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.talrerel.quadenix.core.model.enums.api.ApiCallMode;
import com.talrerel.quadenix.core.model.enums.api.ApiType;
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.observers.TestObserver;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The user's bookmarks: furnitures added from the catalogue, listed, and taken out again. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkUseCaseTest {
    /**
     * The use case under test, created anew for each test instance.
     */
    private final BookmarkUseCase bookmarks = new BookmarkUseCase();

    /** Runs the change to its end; the use case answers on the main thread. */
    private static void run(Completable change) throws InterruptedException {
        // Waits up to 100 rounds of 50 ms, about 5 seconds, idling the main looper after each miss
        // so that posted answers run. If the change still has not completed, assertComplete fails
        // the test.
        TestObserver<Void> observer = change.test();
        for (int i = 0; i < 100 && !observer.await(50, TimeUnit.MILLISECONDS); i++) {
            ShadowLooper.idleMainLooper();
        }
        observer.assertComplete();
    }

    private static List<Long> bookmarked() {
        // Collects every stored id in stream order by blocking, so the lists compared below depend
        // on that order.
        return AppStorage.instance.streamAll().toList().blockingGet();
    }

    /** Stores the stand-in's rows of the endpoint as the download does: the table's mapper, then the inserter. */
    @SuppressWarnings("unchecked")
    private static void download(DataCache.CacheType type, String endpoint) throws Exception {
        DataCache cache = AppStorage.instance.getCache();
        CompanyTableBase table = cache.getOrCreate(type);
        List<Map<String, Object>> rows;
        // The endpoint name both picks the JSON file and names the GET call below.
        try (Reader reader = new FileReader("stubs/standin/server/data/endpoints/" + endpoint + ".json")) {
            // With BIG_DECIMAL, numbers in the JSON come back as BigDecimal rather than Double, so
            // an id of 6 stays an exact 6.
            rows = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.BIG_DECIMAL).create().fromJson(reader, List.class);
        }
        ApiCall call = new ApiCall(ApiType.TALREREL, ApiCallMode.GET, endpoint, null, null, null, null);
        // Each parsed map is wrapped as a RawRecord and run through executeCall, and all resulting
        // TableData are collected before one transactional insert.
        List<TableData> tables = table.executeCall(call, Flowable.fromIterable(rows).map(row -> new RawRecord(row, true)))
                .toList().blockingGet();
        cache.runInTransaction(new RowInserter(tables, cache, table));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bookmarkedFurnituresAreListedInTheBookmarksTab() throws Exception {
        // Languages and catalogs are stored before the furnitures, and all three before any
        // bookmark is added.
        download(DataCache.CacheType.LANGS, "langs");
        download(DataCache.CacheType.CATALOGS, "catalogs");
        download(DataCache.CacheType.FURNITURES, "furnitures");
        run(bookmarks.addBookmarks(Arrays.asList(6L, 2L)));
        // The bookmarks tab reads the bookmarked ids, then their furnitures.
        List<Furniture> listed = ((Flowable<Furniture>) PayloadMapper.BOOKMARKS.apply(bookmarked())).toList().blockingGet();
        List<String> names = new ArrayList<>();
        for (Furniture furniture : listed) names.add(furniture.name());
        assertEquals(Arrays.asList("Canapé Riviera 3 places", "Table basse Oslo"), names);
    }

    @Test
    public void bookmarkingAgainKeepsOneBookmarkAndRemovingTakesItOut() throws Exception {
        assertFalse(Bookmarks.instance().contains(7L));
        run(bookmarks.addBookmarks(Arrays.asList(3L, 7L)));
        // Adding 7 a second time must not duplicate it, so the stored list stays [3, 7].
        run(bookmarks.addBookmarks(Arrays.asList(7L)));
        assertEquals(Arrays.asList(3L, 7L), bookmarked());
        run(bookmarks.removeBookmarks(Arrays.asList(3L)));
        assertEquals(Arrays.asList(7L), bookmarked());
        // Removing 3 must update both the storage read by bookmarked and the Bookmarks set.
        assertFalse(Bookmarks.instance().contains(3L));
        assertTrue(Bookmarks.instance().contains(7L));
    }

    /** Toggles the furniture's bookmark as the bookmarks list does; the new state, once it is known. */
    private static Boolean toggle(long furnitureId) throws InterruptedException {
        Furniture.FurnitureTempData data = new Furniture.FurnitureTempData();
        data.id = furnitureId;
        // A one-element array lets the callback lambda write the state, since a local captured by
        // a lambda must be effectively final.
        Boolean[] state = new Boolean[1];
        BookmarkToggleKt.toggleBookmark(new Furniture(data), new DisposableRegistry(),
                bookmarked -> { state[0] = bookmarked; return Unit.INSTANCE; },
                error -> { throw new AssertionError(error); });
        // Each round idles the main looper for 50 ms and sleeps 20 ms so background work can post
        // its answer. After 100 rounds without one, null is returned and the caller's assertEquals
        // fails.
        for (int i = 0; i < 100 && state[0] == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return state[0];
    }

    @Test
    public void toggleBookmarksAFurnitureThenTakesItOut() throws Exception {
        // The first toggle of an unbookmarked id gives TRUE and stores [5]. The second gives FALSE
        // and leaves no bookmark.
        assertEquals(Boolean.TRUE, toggle(5L));
        assertEquals(Collections.singletonList(5L), bookmarked());
        assertEquals(Boolean.FALSE, toggle(5L));
        assertEquals(Collections.emptyList(), bookmarked());
    }
}
