/*
 * Checks that accessory and shade links are found once per config choice after the tables are
 * post-processed. Rows go in through store, which builds them with row. Then createIndexes or
 * populateSearchTable is called once all stores are done. Each query's cursor is turned into "yes"
 * or "no" by found, and the joined answers are compared in call order with one expected string.
 */
package app.accessories;

import static org.junit.Assert.assertEquals;

import app.cache.DataCache;
import app.cache.RowInserter;
import app.datalayer.Cursor2;
import app.datalayer.sql.ContentRecord;
import app.datalayer.sql.TableData;
import app.storage.AppContext;
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After the download, the post-processing splits each accessory's and shade's config choices
 * ("a|b") into their *_cc_search tables, on which the configurator finds the parts of a choice.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTablesTest {
    /**
     * The app-wide cache from AppContext, fetched again before each test.
     */
    private DataCache cache;

    @Before
    public void open() {
        cache = AppContext.Companion.getCache();
    }

    /**
     * Puts all given rows into one TableData for the named table and inserts them in a single
     * transaction. cache.accessories() is passed as the table argument, even when the rows are
     * shades or links.
     */
    private void store(String table, ContentRecord... rows) {
        cache.runInTransaction(new RowInserter(
                Collections.singletonList(new TableData(table, Arrays.asList(rows))), cache, cache.accessories()));
    }

    /**
     * Takes alternating column names and values, so the arguments must come in pairs. For example,
     * row("_id", 1L, "name", "Cushion") puts _id=1 and name=Cushion. A null value is put as it is,
     * as with the Lamp's config_choice.
     */
    private static ContentRecord row(Object... columns) {
        ContentRecord row = new ContentRecord();
        for (int i = 0; i < columns.length; i += 2) row.values.put((String) columns[i], columns[i + 1]);
        return row;
    }

    /** The part on target (location or zone) of container (assembly or dressing). */
    private static PartInstance on(long container, long target) {
        // The location arguments are the same in every call, so only the container and target ids
        // change from one query to the next.
        return PartInstance.from(null, new PartInstance.PartLocation(1L, 0L, Collections.emptyList()),
                new PartInstance.PartCompatibility(container, target));
    }

    /**
     * The try-with-resources closes the cursor even when a read throws. The answer is "yes" only
     * when there is a first row and its column 0 is true, so an empty cursor gives "no".
     */
    private static String found(Cursor2 cursor) {
        try (Cursor2 c = cursor) {
            return c.moveToNext() && c.getBoolean(0) ? "yes" : "no";
        }
    }

    @Test
    public void anAccessoryIsFoundUnderEachOfItsConfigChoices() {
        store("accessories", row("_id", 1L, "name", "Cushion", "config_choice", "Oak | Walnut"),
                row("_id", 2L, "name", "Lamp", "config_choice", null));
        store("assembly_locations", row("_id", 3L, "name", "Seat"));
        store("assembly_link", row("_id", 10L, "assembly_id", 7L, "location_id", 3L, "accessory_id", 1L),
                row("_id", 11L, "assembly_id", 7L, "location_id", 3L, "accessory_id", 2L));
        AccessoryTable accessories = cache.accessories();
        accessories.createIndexes();
        // Cushion's "Oak | Walnut" matches Oak and Walnut despite the spaces around the bar, but
        // not Pine. Lamp has no choice, so it fails Oak but passes a null choice. Assembly 8 has
        // no link row, so it gives "no".
        assertEquals("yes yes no no yes no", String.join(" ",
                found(accessories.queryAssemblyLink(1L, null, "Oak", on(7, 3))),
                found(accessories.queryAssemblyLink(1L, null, "Walnut", on(7, 3))),
                found(accessories.queryAssemblyLink(1L, null, "Pine", on(7, 3))),
                found(accessories.queryAssemblyLink(2L, null, "Oak", on(7, 3))),
                found(accessories.queryAssemblyLink(2L, null, null, on(7, 3))),
                found(accessories.queryAssemblyLink(1L, null, "Oak", on(8, 3)))));
    }

    @Test
    public void aShadeIsFoundUnderEachOfItsConfigChoices() {
        store("shades", row("_id", 1L, "name", "Velvet blue", "config_choice", "Seat|Back"),
                row("_id", 2L, "name", "Leather", "config_choice", "Back"));
        store("dressing_shade_link", row("_id", 20L, "dressing_id", 4L, "zone_id", 5L, "shade_id", 1L),
                row("_id", 21L, "dressing_id", 4L, "zone_id", 5L, "shade_id", 2L));
        ShadeTable shades = cache.shades();
        shades.populateSearchTable();
        // Velvet blue's "Seat|Back" matches both choices, while Leather's "Back" does not match
        // Seat. Zone 6 has no link row. Leather passes a null choice.
        assertEquals("yes yes no no yes", String.join(" ",
                found(shades.hasDressingShade(1L, null, "Seat", on(4, 5))),
                found(shades.hasDressingShade(1L, null, "Back", on(4, 5))),
                found(shades.hasDressingShade(2L, null, "Seat", on(4, 5))),
                found(shades.hasDressingShade(1L, null, "Seat", on(4, 6))),
                found(shades.hasDressingShade(2L, null, null, on(4, 5)))));
    }
}
