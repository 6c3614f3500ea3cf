/*
 * Tests the debug-mode bug report. A document row is written into the documents table the way a
 * download stores it. Its local id is added to JobManager's completed ids, and debugMode is set.
 * uploadPendingDocuments then writes Rapport.html, which must hold exactly one list entry for that
 * document. The test then polls the main looper until a chooser with a send intent and an attached
 * stream has been started. Static state is reset after each test: debugMode, the completed ids and
 * FileProvider's cache.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import app.cache.DataCache;
import app.cache.RowInserter;
import app.configurator4.DisposableRegistry;
import app.configurator4.JobManager;
import app.database.tables.CompanyTableBase;
import app.datalayer.Cursor2;
import app.datalayer.sql.RawRecord;
import app.datalayer.sql.TableData;
import app.storage.AppStorage;
import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.core.model.enums.api.ApiCallMode;
import com.talrerel.quadenix.core.model.enums.api.ApiType;
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall;
import io.reactivex.rxjava3.core.Flowable;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bug report: in debug mode the documents that failed to download are written to Rapport.html, then shared. */
@RunWith(RobolectricTestRunner.class)
public class BugReportManagerTest {

    @After
    public void tearDown() {
        // Both are static, so they would otherwise carry over into the next test.
        BugReportManager.debugMode = false;
        JobManager.getCompletedIds().clear();
    }

    @Test
    public void theDocumentsThatFailedAreWrittenToTheReportWhichIsOfferedToShareOnceTriedAgain() throws Exception {
        // The file provider keeps its folders from an earlier test's data folder.
        java.lang.reflect.Field folders = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is static, so its map is read with a null instance.
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Map<String, Object> document = new HashMap<>();
        // Numbers are BigDecimal, as the JSON parser used for downloads gives them.
        document.put("id", new BigDecimal(7));
        document.put("type", "photo");
        document.put("fileable_type", "furniture");
        document.put("fileable_id", new BigDecimal(3));
        // Points at port 1 on the local host; the report lists this URL.
        document.put("file_url", "http://127.0.0.1:1/sofa.png");
        document.put("position", new BigDecimal(1));
        document.put("updated_at", new BigDecimal(1765800000));
        DataCache cache = AppStorage.instance.getCache();
        CompanyTableBase table = cache.getOrCreate(DataCache.CacheType.DOCUMENTS);
        ApiCall call = new ApiCall(ApiType.TALREREL, ApiCallMode.GET, "documents", null, null, null, null);
        // The same mapping and inserter as a download, so the row gets the local columns a
        // download gives it.
        List<TableData> rows = table.executeCall(call, Flowable.just(new RawRecord(document, true))).toList().blockingGet();
        cache.runInTransaction(new RowInserter(rows, cache, table));
        // The download left it unstored.
        try (Cursor2 stored = cache.getDatabase().rawQuery("SELECT _id FROM documents WHERE internal_id = ?", new String[] {"7"}, Cursor2.ColumnType.LONG)) {
            stored.moveToNext();
            JobManager.getCompletedIds().add(stored.getLong(0));
        }
        BugReportManager.debugMode = true;

        // The report file is read right after this call returns, so it has been written by then.
        BugReportManager.INSTANCE.uploadPendingDocuments(new DisposableRegistry(), ResultCloser.INSTANCE, null, activity);
        String report = new String(Files.readAllBytes(BugReportManager.INSTANCE.bugReportHtmlFile().toPath()), "UTF-8");
        String server = new app.api.ApiServices.Session(activity).serverUrl();
        // One entry: the type, the furniture id 3, the URL, and a link to the server URL followed
        // by furnitures/3.
        assertEquals("<html><body><ul>\n<li>La photo  du meuble 3 : http://127.0.0.1:1/sofa.png <a target=\"_blank\" href=\""
                + server + "furnitures/3\">Sur gestion</a></li>\n</ul></body></html>\n", report);

        Intent chooser = null;
        // The chooser is started later. The loop polls up to 100 times, 50 ms apart (about 5 s),
        // idling the main looper each time.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        // The chooser wraps the real intent in EXTRA_INTENT, which must be a send intent with an
        // attached stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
