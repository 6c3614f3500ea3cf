/*
 * Keeps links from themes to zones and shades in the theme_links table, indexed on theme_id and
 * zone_id. Records arrive through executeCall and PayloadMapper.THEME_LINKS turns them into rows.
 * selectShadesByThemes reads the links of several themes at once, joined to shades, in a column
 * layout chosen by request type. purgeOrphanLinks removes links whose theme is no longer in
 * themes.
 */
package app.database.tables

import app.cache.DataCache
import kotlin.Pair as Pair2
import app.contracts.ThemeLinkContract
import app.contracts.ThemeLinkContract.RequestType
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry.DataLayerType
import app.ralralix.tools.PayloadMapper
import app.datalayer.Cursor2 as ColumnTypes
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.SqlQuery.JoinClause
import app.datalayer.sql.TableData
import app.util2.AppHelpers
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

class ThemeLinkTable(
    source: DataCache,
    dataLayerType: DataLayerType
) : AbstractTable(source, dataLayerType), ThemeLinkContract {
    override val tableName = "theme_links"

    override fun create() {
        databaseLayer.execSql(
            "CREATE TABLE $tableName " +
                "(_id INTEGER PRIMARY KEY," +
                "theme_id INTEGER," +
                "zone_id INTEGER," +
                "shade_id INTEGER " +
                ")"
        )
        databaseLayer.execSql("CREATE INDEX ${tableName}_theme_id_idx ON $tableName(theme_id ASC)")
        databaseLayer.execSql("CREATE INDEX ${tableName}_zone_id_idx ON $tableName(zone_id ASC)")
    }

    override fun getLinkedTables(): List<Pair2<String, String>> = emptyList()

    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> {
        return content.map(PayloadMapper.THEME_LINKS)
    }

    override fun clear(isDatastoreOrLocal: Boolean) {
        // True drops the table, so create must run before the next use; false keeps it and calls
        // update on it with null.
        if (isDatastoreOrLocal)
            databaseLayer.execSql("DROP TABLE IF EXISTS $tableName")
        else
            databaseLayer.update(tableName, null)
    }

    override fun selectShadesByThemes(
        themeIds: Collection<Long>,
        requestType: RequestType
    ): Cursor2 {
        val themeLinksQuery = SqlQuery.newQuery(300)

        // The request type fixes both the columns selected here and the column types passed to
        // query below. Both when blocks must list the same cases, and any other type throws
        // IllegalArgumentException before a query runs.
        when (requestType) {
            RequestType.CLASSIC -> {
                themeLinksQuery.select(tableName, true)
                themeLinksQuery.select("shades", false, "reference", "categories", "family")
            }
            RequestType.SHADE_IDS_ONLY -> themeLinksQuery.select(tableName, true, "shade_id")
            else -> throw IllegalArgumentException("Unsupported theme link request type : $requestType")
        }

        themeLinksQuery.from(tableName)
        // The join to shades is added in both modes, so the SHADE_IDS_ONLY result is also built
        // against the shades table.
        themeLinksQuery.join(JoinClause("shades", "_id", tableName, "shade_id"))
        themeLinksQuery.whereIn(tableName, "theme_id", themeIds)

        return databaseLayer.query(
            themeLinksQuery.toString(),
            *when (requestType) {
                // CLASSIC reads seven columns: the four link columns, then the shade's reference,
                // categories and family as strings.
                RequestType.CLASSIC -> arrayOf(ColumnTypes.ColumnType.LONG,  // id
                    ColumnTypes.ColumnType.LONG,  // theme id
                    ColumnTypes.ColumnType.LONG,  // zone id
                    ColumnTypes.ColumnType.LONG,  // shade id
                    ColumnTypes.ColumnType.STRING,  // reference
                    ColumnTypes.ColumnType.STRING,  // categories
                    ColumnTypes.ColumnType.STRING
                )
                // SHADE_IDS_ONLY reads one column, shade_id, so a single LONG type is enough.
                RequestType.SHADE_IDS_ONLY -> arrayOf(ColumnTypes.ColumnType.LONG)
                else -> throw IllegalArgumentException("Unsupported theme link request type : $requestType")
            }
        )
    }

    override fun purgeOrphanLinks() {
        val orphanSubqueryBuilder = SqlQuery.newQuery(200)
        orphanSubqueryBuilder.select(tableName, true, "_id")
        orphanSubqueryBuilder.from(tableName)
        // In the left join, a null joined _id marks links whose theme_id has no themes row, and
        // the ids of those links form the subquery that deleteOrphanRows works from.
        orphanSubqueryBuilder.leftJoin(JoinClause("themes", "_id", tableName, "theme_id"))
        orphanSubqueryBuilder.whereEquals("themes", "_id", null as Long?)
        AppHelpers.deleteOrphanRows(databaseLayer, tableName, orphanSubqueryBuilder)
    }

    companion object {
        const val START_INDEX = 0

        /** The version of the table's rows, read by the record mappers. */
        const val VERSION = 0
    }
}
