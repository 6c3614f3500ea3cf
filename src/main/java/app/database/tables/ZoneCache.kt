/*
 * Keeps the local "zones" table and answers zone lookups for dressings and for fileable objects.
 * selectZones combines zones with dressing links, dressing configurations, zone links and model
 * documents in one joined query, with a selectable sort. findByIds and selectByDressings are
 * narrower reads. deleteAll removes zones that no zone link references any more. Incoming records
 * are converted by a CallbackDispatcher rather than a payload mapper.
 */
package app.database.tables

import app.cache.DataCache
import app.catalog.ZoneSource
import app.datalayer.Cursor2.ColumnType.BOOLEAN
import app.datalayer.Cursor2.ColumnType.FLOAT
import app.datalayer.Cursor2.ColumnType.LONG
import app.datalayer.Cursor2.ColumnType.STRING
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry
import app.listeners.CallbackDispatcher
import io.reactivex.rxjava3.core.Observable
import kotlin.Pair as Pair2
import app.util2.AppHelpers
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall

/**
 * Zones table.
 */
class ZoneCache internal constructor(source: DataCache, type: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, type), ZoneSource {

    companion object {
        const val VERSION = 0
    }

    // Overrides.

    override val tableName = "zones"

    override val columnDefs =
        emptyList<Pair2<String, String>>()

    /**
     * findByIds reads these eight columns by position with SELECT *, so their order here is part
     * of that query's contract.
     */
    override fun create() {
        database.execSql(
            "CREATE TABLE zones " +
                "(" +
                "_id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "guidance TEXT," +
                "material_ids TEXT," +
                "position INTEGER," +
                "config_target TEXT," +
                "rotation_increment INTEGER," +
                "v_in_r BOOLEAN " +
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
        // The dispatcher result is cast to TableData; any other result type throws
        // ClassCastException inside the stream.
        return content.map { CallbackDispatcher(this, 15).apply(it) as TableData }
    }

    // ZoneSource.

    override fun selectZones(
        fileableType: String,
        fileableIds: Collection<Long>,
        dressingIds: Collection<Long>,
        order: SortingOrder
    ): Cursor2 {
        // Each result row is one zone combined with one matching dressing configuration and one
        // matching document. A zone can appear several times, and it appears not at all without a
        // link to a requested dressing and a model document.
        val query = SqlQuery.factory.create(600)
        query.select(tableName, true)
        query.select(
            "dressing_configuration",
            false,
            "override",
            "filterable",
            "auto_apply_everywhere",
            "auto_add",
            "m_t",
            "l_t_s_t",
            "dressing_id"
        )
        query.select(
            "documents",
            false,
            "fileable_id"
        )
        query.from(tableName)

        val dressingShadeLink = SqlQuery.JoinClause(
            "dressing_shade_link",
            "zone_id",
            tableName,
            "_id"
        )
        // Only links whose dressing_id is in dressingIds take part in the join.
        dressingShadeLink.andIn(
            "dressing_shade_link",
            "dressing_id",
            dressingIds
        )
        query.join(dressingShadeLink)

        val dressingShadeConfigurationJoin = SqlQuery.JoinClause(
            "dressing_configuration",
            "dressing_id",
            "dressing_shade_link",
            "dressing_id"
        )
        // The configuration has to match both the dressing and the zone of the link, so settings
        // of other zones in the same dressing are not picked up.
        dressingShadeConfigurationJoin.andOn(
            "dressing_configuration",
            "zone_id",
            "dressing_shade_link",
            "zone_id"
        )
        query.join(dressingShadeConfigurationJoin)

        val zoneLinkJoin = SqlQuery.JoinClause(
            "zone_link",
            "zone_id",
            tableName,
            "_id"
        )
        query.join(zoneLinkJoin)

        val documentJoin = SqlQuery.JoinClause(
            "documents",
            "internal_id",
            "zone_link",
            "document_id"
        )
        // Documents are restricted to the given fileable type, the given fileable ids, and
        // file_type "model".
        documentJoin.andEquals(
            "documents",
            "fileable_type", fileableType
        )
        documentJoin.andIn(
            "documents",
            "fileable_id",
            fileableIds
        )
        documentJoin.andEquals(
            "documents",
            "file_type",
            "model"
        )
        query.join(documentJoin)

        // Any order other than the three handled here falls back to name ascending, the same as
        // NAME_ASC.
        when (order) {
            SortingOrder.POSITION -> query.sortBy(
                tableName,
                "position",
                SqlQuery.SortDirection.ASC
            )
            SortingOrder.NAME_DSC -> query.sortBy(
                tableName,
                "name",
                SqlQuery.SortDirection.DESC
            )
            SortingOrder.NAME_ASC -> query.sortBy(
                tableName,
                "name",
                SqlQuery.SortDirection.ASC
            )
            else -> query.sortBy(
                tableName,
                "name",
                SqlQuery.SortDirection.ASC
            )
        }

        // The first eight types cover the zones columns, with rotation_increment read as FLOAT.
        // The next six BOOLEANs and a LONG cover the dressing_configuration columns from override
        // to dressing_id, and the last LONG is documents.fileable_id.
        return database
            .query(
                query.toString(),
                LONG,
                STRING,
                STRING,
                STRING,
                LONG,
                STRING,
                FLOAT,
                BOOLEAN,
                BOOLEAN,
                BOOLEAN,
                BOOLEAN,
                BOOLEAN,
                BOOLEAN,
                BOOLEAN,
                LONG,
                LONG
            )
    }

    /** The zones of ids (all the columns of zones). */
    fun findByIds(ids: Collection<Long>): Cursor2 = database.rawQuery(
        "SELECT * FROM zones WHERE _id IN (${ids.joinToString(",") { "?" }}) ORDER BY position",
        ids.map { it.toString() }.toTypedArray(),
        Cursor2.ColumnType.LONG, Cursor2.ColumnType.STRING, Cursor2.ColumnType.STRING, Cursor2.ColumnType.STRING,
        Cursor2.ColumnType.LONG, Cursor2.ColumnType.STRING, Cursor2.ColumnType.DOUBLE, Cursor2.ColumnType.BOOLEAN
    )

    /**
     * Despite the name, only orphan zones are removed. A zone that any zone_link row still
     * references is kept.
     */
    override fun deleteAll() {
        // Selects the zones that no zone link references any more.
        val deleteQuery = SqlQuery.factory.create(200)
        deleteQuery.select(tableName, true, "_id")
        deleteQuery.from(tableName)

        val join = SqlQuery.JoinClause(
            "zone_link",
            "zone_id",
            tableName,
            "_id"
        )
        // In the left join, a zone with no zone_link row gets a null zone_link._id, and the where
        // clause keeps exactly those zones.
        deleteQuery.leftJoin(join)
        deleteQuery.where("zone_link", "_id", null)

        AppHelpers.deleteOrphanRows(database, tableName, deleteQuery)
    }

    /**
     * Returns dressing and zone id pairs for the given dressings, sorted by link id and grouped so
     * that each zone occurs once.
     */
    override fun selectByDressings(dressingIds: Collection<Long>): Cursor2 {
        val factory = SqlQuery.factory
        val query = factory.create(600)
        query.select(
            "dressing_shade_link",
            false,
            "dressing_id",
            "zone_id"
        )
        query.orderBy(
            "dressing_shade_link",
            "_id",
            false
        )
        query.from("dressing_shade_link")

        val join = SqlQuery.JoinClause(
            "shades",
            "_id",
            "dressing_shade_link",
            "shade_id"
        )
        // The inner join on shades drops links whose shade_id has no row in shades.
        query.join(join)
        query.whereIn(
            "dressing_shade_link",
            "dressing_id",
            dressingIds
        )

        // GROUP BY is written straight into the builder after the where clause, so it lands at
        // whatever point the text has reached at this moment.
        val sb = query.builder
        sb.append(" GROUP BY ")
        factory.appendGroupBy(
            sb,
            "dressing_shade_link",
            "zone_id"
        )

        return database
            .query(query.toString(), LONG, LONG, LONG)
    }
}
