/*
 * Checks that the storage's transactions write into SQLite as the download needs. A minimal
 * TransactionRunner creates one furnitures table, which DatabaseHelper opens. Rows are written
 * with insertOrReplace and deleteIds inside runInTransaction. names() reads them back ordered by
 * _id and joined with spaces, so an empty table gives an empty string.
 */
package app.storage;

import static org.junit.Assert.assertEquals;

import app.database.DatabaseHelper;
import app.datalayer.Cursor2;
import app.datalayer.sql.ContentRecord;
import java.util.Arrays;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download writes each endpoint's rows through the storage's transactions into SQLite. */
@RunWith(RobolectricTestRunner.class)
public class TransactionRunnerTest {
    private final TransactionRunner storage = new TransactionRunner() {
        // canHandle returns false for any id and version; only onCreate's table is needed here.
        @Override public boolean canHandle(int id, int version) {
            return false;
        }

        @Override public void onCreate() {
            getDatabase().execSql("CREATE TABLE furnitures (_id INTEGER PRIMARY KEY, name TEXT)");
        }
    };
    private SqliteDatabase database;

    @Before
    public void open() {
        // A new database is opened before each test, and its furnitures table comes from the
        // runner's onCreate.
        database = new DatabaseHelper(RuntimeEnvironment.getApplication(), storage, null).getDatabase();
    }

    private static ContentRecord row(long id, String name) {
        ContentRecord record = new ContentRecord();
        record.putLong("_id", id);
        record.putString("name", name);
        return record;
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        try (Cursor2 cursor = database.query("SELECT name FROM furnitures ORDER BY _id", Cursor2.ColumnType.STRING)) {
            while (cursor.moveToNext()) names.append(cursor.getString(0)).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void keepsTheNewestRowOfAnIdAndRemovesRowsByIds() {
        storage.runInTransaction(() -> {
            database.insertOrReplace("furnitures", row(1, "Sofa"));
            database.insertOrReplace("furnitures", row(2, "Table"));
            // Id 1 is written a second time: insertOrReplace replaces Sofa with Armchair, which
            // gives "Armchair Table".
            database.insertOrReplace("furnitures", row(1, "Armchair"));
            return Unit.INSTANCE;
        });
        assertEquals("Armchair Table", names());
        // deleteIds returns how many rows it removed; id 3 does not exist, so only id 2 counts.
        assertEquals(1, database.deleteIds("furnitures", "_id", Arrays.asList(2L, 3L)));
        assertEquals("Armchair", names());
    }

    @Test
    public void commitsNothingWhenANestedTransactionFailed() {
        storage.runInTransaction(() -> {
            database.insertOrReplace("furnitures", row(1, "Sofa"));
            try {
                storage.runInTransaction(() -> {
                    throw new IllegalStateException("endpoint failed");
                });
            } catch (IllegalStateException expected) {
                // the outer transaction goes on, but its writes must not stay
            }
            return Unit.INSTANCE;
        });
        // The inner failure leaves the whole transaction uncommitted, so even Sofa, written before
        // it, is gone.
        assertEquals("", names());
    }
}
