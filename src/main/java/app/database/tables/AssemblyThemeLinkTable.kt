/*
 * Stores links from an assembly theme to a location and an accessory in the assembly_theme_links
 * table, and creates it with indexes on theme_id and location_id. Incoming records become rows
 * through a shared mapper. Lookups by theme join each link to the accessories table, and links
 * whose theme has no row in assembly_themes can be purged.
 */
package app.database.tables

import app.cache.DataCache
import app.catalog.ui.EntityMapper
import kotlin.Pair as Pair2
import app.contracts.AssemblyThemeLinkContract
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry.DataLayerType
import app.datalayer.Cursor2 as ColumnTypes
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.SqlQuery.JoinClause
import app.datalayer.sql.TableData
import app.util2.AppHelpers
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

class AssemblyThemeLinkTable(
    source: DataCache,
    dataLayerType: DataLayerType
) : AbstractTable(source, dataLayerType), AssemblyThemeLinkContract {
    override val tableName: String = "assembly_theme_links"

    override fun create() {
        databaseLayer.execSql(
            "CREATE TABLE $tableName " +
                "(_id INTEGER PRIMARY KEY," +
                "theme_id INTEGER," +
                "location_id INTEGER," +
                "accessory_id INTEGER " +
                ")"
        )
        // The two indexes serve filters on theme_id and location_id; accessory_id has no index.
        databaseLayer.execSql("CREATE INDEX ${tableName}_theme_id_idx ON $tableName(theme_id ASC)")
        databaseLayer.execSql("CREATE INDEX ${tableName}_location_id_idx ON $tableName(location_id ASC)")
    }

    override fun getLinkedTables(): List<Pair2<String, String>> = emptyList()

    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> {
        return content.map(EntityMapper.ASSEMBLY_THEME_LINK_ROW)
    }

    override fun clear(isDatastoreOrLocal: Boolean) {
        // When the flag is true the table is dropped, so create must run again before the table is
        // used; otherwise the table stays and update is called on it with null.
        if (isDatastoreOrLocal)
            databaseLayer.execSql("DROP TABLE IF EXISTS $tableName")
        else
            databaseLayer.update(tableName, null)
    }

    override fun selectAccessoriesByTheme(themeId: Long): Cursor2 {
        val assemblyLinksQuery = SqlQuery.newQuery(300)

        assemblyLinksQuery.select(tableName, true)
        assemblyLinksQuery.select("accessories", false, "incremental_anchor_id", "reference", "family")
        assemblyLinksQuery.from(tableName)
        assemblyLinksQuery.join(JoinClause("accessories", "_id", tableName, "accessory_id"))
        assemblyLinksQuery.whereEquals(tableName, "theme_id", themeId)

        // The seven types must match, in order, the columns the two select calls produce: four
        // LONGs for the link columns, then BOOLEAN, STRING and STRING for incremental_anchor_id,
        // reference and family.
        return databaseLayer.query(
            assemblyLinksQuery.toString(),
            ColumnTypes.ColumnType.LONG,
            ColumnTypes.ColumnType.LONG,
            ColumnTypes.ColumnType.LONG,
            ColumnTypes.ColumnType.LONG,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.STRING,
            ColumnTypes.ColumnType.STRING
        )
    }

    override fun purgeOrphanLinks() {
        val orphanSubqueryBuilder = SqlQuery.newQuery(200)
        orphanSubqueryBuilder.select(tableName, true, "_id")
        orphanSubqueryBuilder.from(tableName)
        // The left join with the joined _id compared to null selects the ids of links whose
        // theme_id matches no assembly theme, and deleteOrphanRows receives this subquery.
        orphanSubqueryBuilder.leftJoin(JoinClause("assembly_themes", "_id", tableName, "theme_id"))
        orphanSubqueryBuilder.whereEquals("assembly_themes", "_id", null as Long?)
        AppHelpers.deleteOrphanRows(databaseLayer, tableName, orphanSubqueryBuilder)
    }

    companion object {
        const val START_INDEX = 0
    }
}
