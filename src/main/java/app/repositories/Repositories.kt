package app.repositories

import app.datalayer.Cursor2.ColumnType
import app.datalayer.sql.SqlQuery
import app.storage.AppStorage
import app.trackingdata.TrackingDataRepositoryImpl

/** The repositories the configurator reads outside the data layer: bookmarks and tracking data. */
object Repositories {
    fun trackingData(): TrackingDataRepositoryImpl = TrackingDataRepositoryImpl(AppStorage.instance!!.cache)

    fun bookmarkCache(): BookmarkCache = BookmarkCache

    /** The user's bookmarks, as stored in the bookmarks table. */
    object BookmarkCache {
        fun isBookmarked(furnitureId: Long): Boolean {
            val query = SqlQuery.create(20)
            query.select("bookmarks", false, "_id")
            query.from("bookmarks")
            query.whereLong("bookmarks", "item_id", furnitureId)
            val database = AppStorage.instance!!.cache.database!!.also { AppStorage.bookmarks.create(it) }
            return database.query(query.toString(), ColumnType.LONG).use { it.moveToNext() }
        }
    }
}
