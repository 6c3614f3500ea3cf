/*
 * Keeps the "trends" table, which holds only an id and a position, and rebuilds full Trend objects
 * from it. loadAll walks every row from selectTrend and passes it to readTrend, which adds the
 * trend's photo points of information from the PPOIS cache's database and its first photo
 * document. readTrend registers each trend with the catalog registry. Only trends that have a
 * photo are returned and emitted.
 */
package app.database.tables

import app.cache.DataCache
import app.datalayer.Cursor2 as QueryCursor
import app.datalayer.Cursor2.ColumnType.INT
import app.datalayer.Cursor2.ColumnType.LONG
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import app.datalayer.DataLayerRegistry
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.Observable
import app.ralralix.tools.PayloadMapper
import app.storage.AppStorage
import kotlin.Pair as Pair2
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import com.talrerel.quadenix.core.model.objects.server.PhotoPointOfInformation
import com.talrerel.quadenix.core.model.objects.server.Trend
import com.talrerel.quadenix.core.model.objects.server.Photo

/**
 * Trends table.
 */
class TagLinkCache(source: DataCache, type: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, null) {

    companion object {
        const val VERSION = 0
    }

    override val tableName = "trends"
    override val columnDefs =
        emptyList<Pair2<String, String>>()

    override fun create() {
        database.execSql(
            "CREATE TABLE trends " +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "position INTEGER " +
                ")"
        )
    }

    override fun clearTable(drop: Boolean) {
        if (drop) {
            database.execSql(
                "DROP TABLE IF EXISTS " + tableName
            )
        } else {
            database.update(tableName, null)
        }
    }

    override fun mapCall(
        call: ApiCall,
        content: Observable<RawRecord>
    ): Observable<TableData> {
        return content.map(PayloadMapper.TRENDS)
    }

    /** Emits every trend that has a photo, then completes. */
    fun loadAll(emitter: FlowableEmitter<Trend>) {
        // Each cursor is closed by use before completion is signalled. Any failure, including one
        // thrown by readTrend, ends the stream through onError instead of onComplete.
        try {
            selectTrend().use { c ->
                while (c.moveToNext()) {
                    readTrend(c)?.let { emitter.onNext(it) }
                }
            }
            emitter.onComplete()
        } catch (error: Throwable) {
            emitter.onError(error)
        }
    }

    /**
     * When id is null the query has no filter and returns every trend; readTrend expects column 0
     * to be _id and column 1 to be position.
     */
    fun selectTrend(id: Long? = null): QueryCursor {
        val query = SqlQuery.factory.create(50)
        query.select(tableName, false)
        query.from(tableName)
        if (id != null) {
            query.where(tableName, "_id", id)
        }
        return database.query(
            query.toString(),
            LONG,
            LONG
        )
    }

    fun readTrend(c: QueryCursor): Trend? {
        val trendId = c.getLong(0)
        val position = c.getLong(1)
        // Throws NullPointerException if the storage instance has not been set up yet. The cast
        // fails if the PPOIS cache is some other type.
        val ppoisCache = AppStorage.instance!!.cache.getOrCreate(DataCache.CacheType.PPOIS) as PhotoPointOfInformationCache
        val ppois = ArrayList<PhotoPointOfInformation>()
        // Loads the photo points of information attached to this trend.
        val ppoisDatabase = ppoisCache.database
        val query = SqlQuery.factory.create(200)
        query.select("photo_points_of_information", true)
        query.from("photo_points_of_information")
        query.where("photo_points_of_information", "trend_id", trendId)
        // Each point is built from five integer columns in the order the table returns them.
        ppoisDatabase.query(query.toString(), INT, INT, INT, INT, INT).use { cursor ->
            while (cursor.moveToNext()) {
                ppois.add(
                    PhotoPointOfInformation(
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getInt(4)
                    )
                )
            }
        }
        val trend = Trend(trendId, position, ppois)
        // The trend's photo is its document of file type photo.
        database.rawQuery(
            "SELECT ${DocumentCache.columnNames.joinToString(",")} FROM documents WHERE file_type = ? AND fileable_type = ? AND fileable_id = ? ORDER BY position",
            arrayOf("photo", "trend", trendId.toString()), *DocumentCache.columnTypes
        ).use { d -> if (d.moveToNext()) trend.setPhoto(Photo(DataLayerRegistry.documents.fromCursor(d, 0))) }
        // The trend is registered before the photo check, so a trend without a photo is still
        // stored even though null is returned.
        app.datalayer.DataLayerRegistry.catalogRegistry.store(trend)

        // A null result tells loadAll to skip this row.
        return if (trend.photo() == null) {
            null
        } else {
            trend
        }
    }
}
