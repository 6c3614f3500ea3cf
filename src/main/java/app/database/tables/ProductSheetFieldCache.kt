/*
 * Keeps photo_points_of_information, where each row places a point at x, y on a trend and links it
 * to a furniture id. create() builds the table and an index on trend_id. clearTable() drops it or
 * keeps it, and executeCall() maps records through PayloadMapper.PHOTO_POINTS.
 */
package app.database.tables

import app.cache.DataCache
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.IndexSql
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import app.ralralix.tools.PayloadMapper
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/** The points of information placed on trend photos (PPOIS). Table photo_points_of_information. */
class ProductSheetFieldCache(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType) {

    override val tableName: String
        get() = "photo_points_of_information"

    override fun create() {
        database.execSql("CREATE TABLE photo_points_of_information (_id INTEGER PRIMARY KEY,x INTEGER,y INTEGER,furniture_id INTEGER,trend_id INTEGER )")
        // This yields CREATE INDEX photo_points_of_information_trend_id_idx ON
        // photo_points_of_information(trend_id ASC), which serves queries filtered on trend_id.
        database.execSql(IndexSql.createIndex("photo_points_of_information", SqlQuery.SortDirection.ASC, "trend_id"))
    }

    override fun clearTable(drop: Boolean) {
        if (drop) database.execSql("DROP TABLE IF EXISTS photo_points_of_information") else database.update("photo_points_of_information", null)
    }

    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.map { PayloadMapper.PHOTO_POINTS.apply(it) as TableData }

    companion object {
        @JvmField
        val VERSION = 0
    }
}
