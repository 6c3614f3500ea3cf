/*
 * Stores server_captures rows that hold a name, description, catalog id and a set of REAL values,
 * and that are optionally tied to categories through category_capture_links. executeCall maps
 * incoming raw records with PayloadMapper.CAPTURES. selectServerCaptures reads rows back with an
 * optional catalog filter, an optional category join and a chosen sort.
 */
package app.database.tables

import app.ralralix.tools.PayloadMapper
import app.cache.DataCache
import app.database.access.ServerCapturesAccess
import app.datalayer.Cursor2.ColumnType
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.SqlQuery.JoinClause
import app.datalayer.sql.SqlQuery.SortDirection
import app.datalayer.sql.TableData
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry.DataLayerType
import kotlin.Pair as Pair2
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

class ServerCaptureTable(cache: DataCache?, dataLayerType: DataLayerType?)
    : AbstractTable(cache, dataLayerType), ServerCapturesAccess {

    /**
     * The query always yields 15 columns: the 14 declared by create, then either category_id or a
     * constant -1. That fixed shape lets a single ColumnType list serve both cases.
     */
    override fun selectServerCaptures(
            catalogId: Long?,
            categoryIds: Set<Long>?,
            sorting: SortingOrder
    ): Cursor2 {
        val sql = SqlQuery.create(140)
        sql.select("server_captures", false)
        if (categoryIds != null) sql.select("category_capture_links", false, "category_id")
        // placeholder value so the column count stays the same without a category filter
        else sql.selectConstant(-1L)
        sql.from("server_captures")
        // The join and its column are added only when categoryIds is non-null. The join emits one
        // row per matching link, so a capture linked to categories 4 and 7, with categoryIds {4,
        // 7}, comes back twice, once with category_id 4 and once with 7.
        if (categoryIds != null) {
            val join = JoinClause("category_capture_links", "capture_id", "server_captures", "_id")
            join.onIn("category_capture_links", "category_id", categoryIds)
            sql.join(join)
        }
        // A null catalogId lists captures from every catalog.
        catalogId?.let { sql.whereEquals("server_captures", "catalog_id", it) }
        // NAME_DSC sorts by name descending and POSITION sorts by position ascending. Every other
        // sorting value falls back to name ascending.
        when (sorting) {
            SortingOrder.NAME_ASC -> sql.orderBy("server_captures", "name", SortDirection.ASC)
            SortingOrder.NAME_DSC -> sql.orderBy("server_captures", "name", SortDirection.DESC)
            SortingOrder.POSITION -> sql.orderBy("server_captures", "position", SortDirection.ASC)
            else -> sql.orderBy("server_captures", "name", SortDirection.ASC)
        }
        // Nine BIG_DECIMAL types cover focal_length through rotation_z. The position column,
        // declared REAL, is read as LONG, and the final LONG takes category_id or -1.
        return database.query(
                sql.toString(),
                ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.LONG,
                ColumnType.BIG_DECIMAL, ColumnType.BIG_DECIMAL, ColumnType.BIG_DECIMAL,
                ColumnType.BIG_DECIMAL, ColumnType.BIG_DECIMAL, ColumnType.BIG_DECIMAL,
                ColumnType.BIG_DECIMAL, ColumnType.BIG_DECIMAL, ColumnType.BIG_DECIMAL,
                ColumnType.LONG, ColumnType.LONG
        )
    }

    override fun getLinkedTables(): List<Pair2<String, String>> = emptyList()

    override fun create() {
        database.execSql("CREATE TABLE server_captures (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,catalog_id INTEGER,focal_length REAL,sensor_height REAL,position_x REAL,position_y REAL,position_z REAL,rotation_w REAL,rotation_x REAL,rotation_y REAL,rotation_z REAL,position REAL )")
        // This index on catalog_id serves the catalog filter in selectServerCaptures.
        database.execSql("CREATE INDEX server_captures_catalog_id_idx ON server_captures(catalog_id ASC)")
    }

    override fun clearTable(dropTable: Boolean) {
        if (dropTable) database.execSql("DROP TABLE IF EXISTS server_captures") else database.update("server_captures", null)
    }

    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> {
        return content.map { data: RawRecord -> mapServerCaptures(data) }
    }

    override val tableName: String
        get() = "server_captures"

    /**
     * The result of PayloadMapper.CAPTURES is cast to TableData, so any other result type throws
     * ClassCastException inside the stream.
     */
    private fun mapServerCaptures(data: RawRecord): TableData = PayloadMapper.CAPTURES.apply(data) as TableData

    companion object {
        @JvmField
        val VERSION = 0
    }
}
