/*
 * Owns the assembly_locations table and answers three read queries that join it with its link
 * tables. create, clearTable and executeCall give the table's lifecycle: build the schema and its
 * index, drop or empty the table, and map raw records row by row. Each select method assembles SQL
 * with SqlQuery and runs it through database.query with a list of ColumnType values. That list
 * must match the selected columns one for one and in order, so adding or moving a selected column
 * means editing the type list too.
 */
package app.database.tables

import app.catalog.ui.EntityMapper
import app.cache.DataCache
import app.database.access.AssemblyLocationsAccess
import app.datalayer.Cursor2.ColumnType
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.SqlQuery.JoinClause
import app.datalayer.sql.SqlQuery.SortDirection
import app.datalayer.sql.TableData
import app.database.tables2.AssemblyLocationsTable
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry.DataLayerType
import kotlin.Pair as Pair2
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.enums.assembly.LocationType
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

class AssemblyLocationTable(cache: DataCache?, dataLayerType: DataLayerType?)
    : AbstractTable(cache, dataLayerType), AssemblyLocationsAccess {
    override val tableName: String
        get() = "assembly_locations"

    override fun getLinkedTables(): List<Pair2<String, String>> = emptyList()

    override fun create() {
        // The table holds eleven columns. Its internal_id index comes from
        // AssemblyLocationsTable.INTERNAL_ID_INDEX, not from a literal here.
        database.execSql("CREATE TABLE assembly_locations (_id INTEGER PRIMARY KEY,location_type TEXT,name TEXT,guidance TEXT,zones_guidance TEXT,internal_id TEXT,tags TEXT,position INTEGER,config_target TEXT,v_in_r BOOLEAN,orientation TEXT )")
        database.execSql(AssemblyLocationsTable.INTERNAL_ID_INDEX)
    }

    override fun clearTable(dropTable: Boolean) {
        if (dropTable) {
            database.execSql("DROP TABLE IF EXISTS assembly_locations")
        } else {
            database.update("assembly_locations", null)
        }
    }

    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> {
        return content.map { data: RawRecord -> mapAssemblyLocations(data) }
    }

    /**
     * The 26 column types break down as follows. The first 11 match the eleven columns create
     * declares for assembly_locations. The next 10 booleans cover the configuration flags from
     * override through l_t_s_t, and then come LONG for assembly_id and LONG for fileable_id. The
     * final three go with m_x, m_y and m_z.
     */
    override fun selectAssemblyLocations(
            internalIdPrefix: String?,
            categoryIds: Collection<Long>?,
            assemblyIds: Collection<Long>?,
            order: SortingOrder?
    ): Cursor2 {
        val sql = SqlQuery.create(600)
        sql.select("assembly_locations", true)
        sql.select(
                "assembly_configuration", false, "override", "filterable", "auto_apply_everywhere",
                "auto_add", "removable", "rotatable", "allow_parent_rotation", "allow_shade_panel",
                "m_t", "l_t_s_t", "assembly_id"
        )
        sql.select("documents", false, "fileable_id")
        sql.select("assembly_location_link", false, "m_x", "m_y", "m_z")
        sql.from("assembly_locations")
        val assemblyJoin = JoinClause("assembly_link", "location_id", "assembly_locations", "_id")
        // The assembly_link join pairs each location with its links on location_id, and onIn
        // limits those links to assemblyIds.
        assemblyJoin.onIn("assembly_link", "assembly_id", assemblyIds)
        sql.join(assemblyJoin)
        val configJoin = JoinClause("assembly_configuration", "assembly_id", "assembly_link", "assembly_id")
        // The second condition joins the configuration on both assembly_id and location_id.
        // Without it, each link would pick up every configuration of its assembly, including those
        // of other locations.
        configJoin.onColumnsEqual("assembly_configuration", "location_id", "assembly_link", "location_id")
        sql.join(configJoin)
        sql.join(JoinClause("assembly_location_link", "location_id", "assembly_locations", "_id"))
        val categoryJoin = JoinClause("documents", "internal_id", "assembly_location_link", "document_id")
        // These documents conditions sit on the join itself. A document matches only if
        // fileable_type equals internalIdPrefix, fileable_id is in categoryIds and file_type is
        // anchor.
        categoryJoin.onEquals("documents", "fileable_type", internalIdPrefix)
        categoryJoin.onIn("documents", "fileable_id", categoryIds)
        categoryJoin.onEquals("documents", "file_type", "anchor")
        sql.join(categoryJoin)
        // A null order, or any SortingOrder not listed, falls back to name ascending. POSITION
        // always sorts ascending.
        when (order) {
            SortingOrder.NAME_ASC -> sql.orderBy("assembly_locations", "name", SortDirection.ASC)
            SortingOrder.NAME_DSC -> sql.orderBy("assembly_locations", "name", SortDirection.DESC)
            SortingOrder.POSITION -> sql.orderBy("assembly_locations", "position", SortDirection.ASC)
            else -> sql.orderBy("assembly_locations", "name", SortDirection.ASC)
        }
        return database.query(
                sql.toString(),
                ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING,
                ColumnType.STRING, ColumnType.STRING, ColumnType.LONG, ColumnType.STRING, ColumnType.BOOLEAN,
                ColumnType.STRING, ColumnType.BOOLEAN, ColumnType.BOOLEAN, ColumnType.BOOLEAN, ColumnType.BOOLEAN,
                ColumnType.BOOLEAN, ColumnType.BOOLEAN, ColumnType.BOOLEAN, ColumnType.BOOLEAN, ColumnType.BOOLEAN,
                ColumnType.BOOLEAN, ColumnType.LONG, ColumnType.LONG, ColumnType.BOOLEAN, ColumnType.BOOLEAN,
                ColumnType.BOOLEAN
        )
    }

    /**
     * Only locations whose location_type equals the MALE server value are linked, and their anchor
     * documents must belong to the given fileables. The three types LONG, STRING, LONG match _id,
     * tags and fileable_id in that order. Rows are always sorted by name ascending.
     */
    override fun selectAssemblyLocationsForFileables(
            internalIdPrefix: String?,
            fileableIds: Collection<Long>
    ): Cursor2 {
        val sql = SqlQuery.create(600)
        sql.select("assembly_locations", true, "_id", "tags")
        sql.select("documents", false, "fileable_id")
        sql.from("assembly_locations")
        val linkJoin = JoinClause("assembly_location_link", "location_id", "assembly_locations", "_id")
        linkJoin.onEquals("assembly_locations", "location_type", LocationType.MALE.serverValue())
        sql.join(linkJoin)
        val docsJoin = JoinClause("documents", "internal_id", "assembly_location_link", "document_id")
        docsJoin.onEquals("documents", "fileable_type", internalIdPrefix)
        docsJoin.onIn("documents", "fileable_id", fileableIds)
        docsJoin.onEquals("documents", "file_type", "anchor")
        sql.join(docsJoin)
        sql.orderBy("assembly_locations", "name", SortDirection.ASC)
        return database.query(sql.toString(), ColumnType.LONG, ColumnType.STRING, ColumnType.LONG)
    }

    /**
     * Returns assembly_id, location_id and a count of assembly_link _id values, joining
     * accessories through accessory_id and keeping only links whose assembly_id is in assemblyIds.
     */
    override fun selectAssemblyLocationIds(assemblyIds: Collection<Long>?): Cursor2 {
        val sql = SqlQuery.create(600)
        sql.select("assembly_link", false, "assembly_id", "location_id")
        sql.selectCount("assembly_link", "_id", false)
        sql.from("assembly_link")
        sql.join(JoinClause("accessories", "_id", "assembly_link", "accessory_id"))
        sql.whereIn("assembly_link", "assembly_id", assemblyIds)
        // GROUP BY is written straight into sql.builder after the WHERE clause, because SQL
        // requires grouping to follow filtering. Anything appended to the query later would land
        // after it.
        sql.builder.append(" GROUP BY ")
        SqlQuery.appendColumn(sql.builder, "assembly_link", "location_id")
        return database.query(sql.toString(), ColumnType.LONG, ColumnType.LONG, ColumnType.LONG)
    }

    /**
     * The row mapper's result is cast to TableData, and a cast failure errors the Flowable
     * returned by executeCall.
     */
    private fun mapAssemblyLocations(data: RawRecord): TableData = EntityMapper.ASSEMBLY_LOCATION_ROW.apply(data) as TableData

    companion object {
        @JvmField
        val VERSION = 0
    }
}
