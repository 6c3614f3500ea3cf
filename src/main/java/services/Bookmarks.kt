package services

import app.storage.Database

/** The user's bookmarks: one row per bookmarked catalogue item (its type and id). */
class Bookmarks {
    fun create(database: Database) {
        database.deleteTable("CREATE TABLE IF NOT EXISTS bookmarks (_id INTEGER PRIMARY KEY,item_type TEXT,item_id INTEGER )")
        database.deleteTable("CREATE INDEX IF NOT EXISTS bookmarks_item_idx ON bookmarks(item_type ASC,item_id ASC)")
    }
}
