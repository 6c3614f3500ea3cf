/*
 * Tests DataCache storing, reading back, removal, schema rebuild and status rules under
 * Robolectric. Rows go in through RowInserter inside runInTransaction. Refresh dates take the same
 * path through a ColumnMapping over RefreshDates, and counts are read with raw SQL. Status comes
 * from getCacheStatus after CacheStateStore has been told which download steps ran. The statics
 * holding the last login, language and cache state are cleared before and after each test, so one
 * test's session does not carry over into the next.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.api.CallRequest;
import app.api.ColumnMapping;
import app.api.PoiInfoRequest;
import app.catalog.ui.EntityMapper;
import app.database.DatabaseHelper;
import app.database.tables.CatalogAccess;
import app.datalayer.Cursor2;
import app.datalayer.DataLayerRegistry;
import app.datalayer.sql.ContentRecord;
import app.datalayer.sql.RawRecord;
import app.datalayer.sql.TableData;
import app.preferences.Preferences;
import app.records.RefreshDates;
import app.storage.AppContext;
import app.storage.SqliteDatabase;
import com.talrerel.quadenix.core.model.application.Model;
import com.talrerel.quadenix.core.model.enums.application.Strings;
import com.talrerel.quadenix.core.model.objects.server.Date;
import com.talrerel.quadenix.core.model.objects.server.Structure;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download hands each endpoint's rows to the app's DataCache; the stores read them back. */
@RunWith(RobolectricTestRunner.class)
public class DataCacheTest {
    /**
     * Seconds in a day. Refresh ages are given in seconds because refreshed subtracts them from
     * the current Unix time.
     */
    private static final long DAY = 86400L;
    private DataCache cache;

    @Before
    public void open() {
        // The application opened its cache's database at start, in the test's own files.
        cache = AppContext.Companion.getCache();
        // Clearing here as well as in @After means each test also starts from a cleared session.
        forgetTheSession();
    }

    /** As a new process starts: the last login and language seen and the cache state are kept in statics. */
    @After
    public void forgetTheSession() {
        DataCache.Companion.setCachedAutolog(null);
        DataCache.Companion.setCachedLanguageCode(null);
        CacheStateStore.state = null;
        // With LOGIN set to null, no login is known unless a test sets one.
        Preferences.putString(RuntimeEnvironment.getApplication(), "LOGIN", null);
    }

    private void store(String table, ContentRecord... rows) {
        store(new TableData(table, Arrays.asList(rows)));
    }

    private void store(TableData rows) {
        // cache.structures() is passed as the table argument whichever table the rows are for.
        cache.runInTransaction(new RowInserter(Collections.singletonList(rows), cache, cache.structures()));
    }

    /**
     * Price and is_room are fixed, so only the id and name differ between rows.
     */
    private static ContentRecord structure(long id, String name) {
        ContentRecord row = new ContentRecord();
        row.putLong("_id", id);
        row.putString("name", name);
        row.putDouble("price", 120.5);
        row.putBoolean("is_room", false);
        return row;
    }

    private static ContentRecord document(long id, String fileType, String fileableType) {
        ContentRecord row = new ContentRecord();
        row.putLong("_id", id);
        row.putString("file_type", fileType);
        row.putString("fileable_type", fileableType);
        // With downloaded and ignored both false, the document counts as a file still to get.
        row.putBoolean("downloaded", false);
        row.putBoolean("ignored", false);
        return row;
    }

    private static ContentRecord userInfos(String login, String language) {
        ContentRecord row = new ContentRecord();
        // The id is always 1, so a second user_infos row can only be stored once the first is
        // gone.
        row.putLong("_id", 1L);
        row.putString("autolog_email", login);
        row.putString("language", language);
        return row;
    }

    /** The refresh date of a table, as the download stores it when the endpoint is done. */
    private void refreshed(String table, long secondsAgo) throws Exception {
        // The date is the current Unix time minus the age. For example, 40 * DAY stores a time
        // 3,456,000 seconds in the past. The mapping's result is cast to TableData and inserted in
        // one transaction.
        TableData date = (TableData) new ColumnMapping(new RefreshDates(table), 19)
                .apply(new Date(System.currentTimeMillis() / 1000L - secondsAgo));
        cache.runInTransaction(new RowInserter(Collections.singletonList(date), cache, cache.structures()));
    }

    private long count(String table) {
        // The table name is concatenated into the SQL, so it must be a literal table name. The
        // single row holds the count.
        try (Cursor2 c = cache.getDatabase().query("SELECT COUNT(*) FROM " + table, Cursor2.ColumnType.LONG)) {
            c.moveToNext();
            return c.getLong(0);
        }
    }

    private CacheStatus status() {
        // Every status check in these tests uses the same arguments: CallRequest.REQUIRED and
        // false.
        return cache.getCacheStatus(CallRequest.REQUIRED, false);
    }

    @Test
    public void storesAnEndpointsRowsAndTheStoreReadsThemBackAsModelObjects() {
        store("structures", structure(5, "Corner sofa"), structure(6, "Shelf"));
        Structure structure = DataLayerRegistry.getInstance().getStructures().find(5);
        assertEquals("Corner sofa", structure.name());
        assertEquals(5L, structure.id());
        // An id that was never stored yields null rather than an exception.
        assertNull(DataLayerRegistry.getInstance().getStructures().find(7));
    }

    /**
     * A point of information is stored with its links and found by the 3D model's point it names; a user without
     * catalogues is stored without catalogue data.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void thePointsOfInformationAndTheUserAreStoredFromTheServersRecords() {
        Map<String, Object> poi = new HashMap<>();
        poi.put("id", 7L);
        poi.put("name", "Armrest");
        poi.put("catalog_id", 1L);
        poi.put("internal_pois", Collections.singletonList("armrest"));
        // The mapper yields a Flowable of TableData for the point and its links. It is collected
        // and inserted in one transaction.
        cache.runInTransaction(new RowInserter(((Flowable<TableData>) EntityMapper.POINT_OF_INFORMATION_ROWS
                .apply(new RawRecord(poi, false))).toList().blockingGet(), cache, cache.structures()));
        // The lookup uses catalog 1 and the internal name "armrest", not the id 7, to find the
        // point.
        assertEquals("Armrest", Flowable.create(new PoiInfoRequest(new CatalogAccess(cache, null), 1L, "armrest"),
                BackpressureStrategy.BUFFER).blockingFirst().getName());
        Map<String, Object> user = new HashMap<>();
        user.put("id", 9L);
        user.put("catalogs", Collections.emptyList());
        // The user map is wrapped under the "user" key, and an empty catalogs list must still give
        // exactly one user_infos row.
        store((TableData) EntityMapper.USER_INFO_ROW.apply(new RawRecord(Collections.singletonMap("user", user), false)));
        assertEquals(1, count("user_infos"));
    }

    @Test
    public void anUpdatedAppRebuildsTheTablesOfItsOlderDatabase() throws Exception {
        // Both first flags are set to true. With only the first one set, the status is
        // NEEDS_POST_PROCESS, as theStatusFollowsTheDownloadSteps shows.
        CacheStateStore.INSTANCE.updateCacheState(cache.getDatabase(), true, true, null, null);
        refreshed("structures", 0);
        store("structures", structure(5, "Sofa"));
        ((SqliteDatabase) cache.getDatabase()).getDb().setVersion(DatabaseHelper.VERSION - 1);
        new DatabaseHelper(RuntimeEnvironment.getApplication(), cache, DatabaseHelper.DATABASE_NAME).getDatabase();
        assertEquals(CacheStatus.EMPTY, status());
        assertEquals(0, count("structures"));
        // A second store of the same id must succeed, so the rebuilt table exists and is empty.
        store("structures", structure(5, "Sofa"));
    }

    @Test
    public void aRowThatCannotBeStoredLeavesNoneOfTheEndpointsRows() {
        // Both rows have _id 5, so the second insert throws. A count of 0 shows the first row was
        // rolled back with the transaction.
        assertThrows(IllegalStateException.class, () -> store("structures", structure(5, "Sofa"), structure(5, "Sofa")));
        assertEquals(0, count("structures"));
    }

    @Test
    public void removesTheRowsWhoseIdsTheServerListsAsRemoved() throws Exception {
        store("structures", structure(5, "Sofa"), structure(6, "Shelf"), structure(7, "Bed"));
        Map<String, Object> removals = new HashMap<>();
        // The ids are BigDecimal as parsed JSON numbers would be. Ids 5 and 7 are stored, but 9
        // never was, and it must be ignored without an error.
        removals.put("ids", Arrays.asList(new BigDecimal(5), new BigDecimal(7), new BigDecimal(9)));
        ((Completable) new ColumnMapping(cache.structures(), 3).apply(new RawRecord(removals, false))).blockingAwait();
        assertEquals(1, count("structures"));
        assertEquals("Shelf", DataLayerRegistry.getInstance().getStructures().find(6).name());
    }

    @Test
    public void anEndpointFetchedAgainLosesItsRowsAndRefreshDateAlone() throws Exception {
        store("structures", structure(5, "Sofa"));
        ContentRecord tag = new ContentRecord();
        tag.putLong("_id", 1L);
        tag.putString("name", "Outdoor");
        store("tags", tag);
        refreshed("structures", 0);
        refreshed("tags", 0);
        // The error callback fails the test on any reported error.
        cache.createWithErrorCallback(false, DataCache.CacheType.STRUCTURES, error -> {
            throw new AssertionError(error);
        });
        // Only the structures table and its refresh date are cleared. Tags and the tags refresh
        // date stay, giving "0 1 1".
        assertEquals("0 1 1", count("structures") + " " + count("tags") + " " + count("refresh_dates"));
        // With its refresh date gone, the endpoint's last refresh timestamp reads 0.
        assertEquals(0, cache.getLastRefreshTimestamp("structures"));
    }

    @Test
    public void theStatusFollowsTheDownloadSteps() throws Exception {
        assertEquals(CacheStatus.EMPTY, status());
        CacheStateStore.INSTANCE.updateCacheState(cache.getDatabase(), true, null, null, null);
        assertEquals(CacheStatus.NEEDS_POST_PROCESS, status());
        // Invalidating the cache resets the state before the refresh date and document are added.
        cache.invalidate();
        refreshed("structures", 0);
        store("documents", document(1L, "photo", "catalog"));
        // A fresh refresh date with one document not yet downloaded gives FILES_TO_DOWNLOAD.
        // Marking that document downloaded turns the status to OK.
        assertEquals(CacheStatus.FILES_TO_DOWNLOAD, status());
        DataLayerRegistry.getInstance().markDownloaded(1L);
        assertEquals(CacheStatus.OK, status());
    }

    @Test
    public void anotherUserEmptiesTheCacheAndAnotherLanguageOutdatesIt() throws Exception {
        // The first user row uses the app's own language, so only the login differs from the LOGIN
        // preference.
        String language = Model.instance().text(Strings.LANGUAGE_CODE);
        Preferences.putString(RuntimeEnvironment.getApplication(), "LOGIN", "bob@example.com");
        CacheStateStore.INSTANCE.updateCacheState(cache.getDatabase(), true, true, null, null);
        refreshed("structures", 0);
        store("user_infos", userInfos("alice@example.com", language));
        store("structures", structure(5, "Sofa"));
        // The stored login differs from LOGIN, so the status is EMPTY and both tables are emptied.
        assertEquals(CacheStatus.EMPTY, status());
        assertEquals(0, count("structures") + count("user_infos"));

        CacheStateStore.INSTANCE.updateCacheState(cache.getDatabase(), true, true, null, null);
        refreshed("structures", 0);
        store("user_infos", userInfos("bob@example.com", "zz"));
        DataCache.Companion.setCachedLanguageCode(null); // as at the next start
        // The login now matches, but the stored language "zz" does not. The status is OUTDATED,
        // and user_infos and refresh_dates are cleared.
        assertEquals(CacheStatus.OUTDATED, status());
        assertEquals(0, count("user_infos") + count("refresh_dates"));
    }

    @Test
    public void theStatusComesFromTheNewestRefreshDate() throws Exception {
        CacheStateStore.INSTANCE.updateCacheState(cache.getDatabase(), true, true, null, null);
        refreshed("furnitures", 40 * DAY);
        // Furnitures were refreshed 40 days ago, and that alone gives OUTDATED.
        assertEquals(CacheStatus.OUTDATED, status());
        refreshed("structures", 8 * DAY);
        // The newest date now is 8 days old, which gives REFRESH_RECOMMANDED even though
        // furnitures is still 40 days old.
        assertEquals(CacheStatus.REFRESH_RECOMMANDED, status());
        // with files still to get for a full download, a week is the most the data may age
        store("documents", document(1L, "video", "furniture"));
        assertEquals(CacheStatus.OUTDATED, status());
        refreshed("catalogs", 60);
        // A refresh 60 seconds ago becomes the newest date, so the status is OK despite the
        // pending video.
        assertEquals(CacheStatus.OK, status());
    }
}
