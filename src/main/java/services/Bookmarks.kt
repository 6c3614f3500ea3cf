/*
 * Keeps bookmarked furniture ids in a bookmarks table, indexed by item type and id. add and remove
 * first call create, so they also work on a database where the table does not exist yet. add skips
 * ids already present, and remove deletes rows by item_id.
 */
package services

import app.datalayer.Cursor2.ColumnType
import app.datalayer.sql.ContentRecord
import app.storage.Database
import com.talrerel.quadenix.core.model.enums.documents.FileableType

/** The user's bookmarks: one row per bookmarked catalogue item (its type and id). */
class Bookmarks {
    fun create(database: Database) {
        database.execSql("CREATE TABLE IF NOT EXISTS bookmarks (_id INTEGER PRIMARY KEY,item_type TEXT,item_id INTEGER )")
        database.execSql("CREATE INDEX IF NOT EXISTS bookmarks_item_idx ON bookmarks(item_type ASC,item_id ASC)")
    }

    /** Bookmarks the furnitures not bookmarked yet, after the others. */
    fun add(database: Database, furnitureIds: List<Long>) {
        create(database)
        for (id in furnitureIds) {
            // The lookup matches on item_id alone, so an id already bookmarked under any item_type
            // is also skipped. A repeated id in one list is inserted once: for [5, 5], the second
            // pass finds the row inserted by the first.
            val known = database.rawQuery("SELECT _id FROM bookmarks WHERE item_id = ?", arrayOf(id.toString()), ColumnType.LONG)
                .use { it.moveToNext() }
            if (known) continue
            database.insert("bookmarks", ContentRecord().apply {
                putString("item_type", FileableType.FURNITURE.serverValue)
                putLong("item_id", id)
            })
        }
    }

    fun remove(database: Database, furnitureIds: List<Long>) {
        create(database)
        database.deleteIds("bookmarks", "item_id", furnitureIds)
    }
}
