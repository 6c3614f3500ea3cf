/*
 * Holds structure rows in the structures table. create builds the table and two indexes, and
 * parseContent maps API records through EntityMapper.STRUCTURE_ROW. queryStructure reads one
 * structure by id as a typed Cursor2. removeOrphanStructures deletes the structures that no
 * furniture points to, using a left join. create must have run before either query.
 */
package app.database.tables

import app.cache.DataCache
import app.catalog.ui.EntityMapper
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry.DataLayerType
import io.reactivex.rxjava3.core.Observable
import app.datalayer.Cursor2.ColumnType
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import kotlin.Pair as Pair2
import app.util2.AppHelpers
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import app.database.contracts.Table

class StructuresTable(
    source: DataCache,
    dataLayerType: DataLayerType
) : AbstractTable(source, dataLayerType), Table {
    /**
     * Filters on the primary key, so the cursor holds at most one row. The fifteen ColumnType
     * values follow the column order in create.
     */
    override fun queryStructure(id: Long): Cursor2 {
        val selectQuery = SqlQuery.create(100)
        selectQuery.select(tableName, true)
        selectQuery.from(tableName)
        selectQuery.where(tableName, "_id", id)
        val query = selectQuery.toString()
        return database.query(
            query,
            ColumnType.LONG,
            ColumnType.STRING,
            ColumnType.BIG_DECIMAL,
            ColumnType.INT,
            ColumnType.STRING,
            ColumnType.BIG_DECIMAL,
            ColumnType.STRING,
            ColumnType.STRING,
            ColumnType.BOOLEAN,
            ColumnType.INT,
            ColumnType.INT,
            ColumnType.BOOLEAN,
            ColumnType.BOOLEAN,
            ColumnType.BOOLEAN,
            ColumnType.BOOLEAN)
    }

    override val tableName: String = "structures"

    override fun create() {
        // A change to this column order must also be made to the type list in queryStructure.
        // price and surface are stored as REAL but read as BIG_DECIMAL there.
        database.execSql("CREATE TABLE $tableName (_id INTEGER PRIMARY KEY,name VARCHAR,price REAL,catalog_id INTEGER,reference VARCHAR,surface REAL,opacity_style VARCHAR,rotation_style VARCHAR,is_room BOOLEAN,support INTEGER,transformation INTEGER,is_shelf BOOLEAN,needs_shelf BOOLEAN,incl_in_dim BOOLEAN,ext_clic BOOLEAN )")
        // These indexes cover catalog and room lookups.
        database.execSql("CREATE INDEX ${tableName}_catalog_id_idx ON $tableName(catalog_id ASC)")
        database.execSql("CREATE INDEX ${tableName}_is_room_idx ON $tableName(is_room ASC)")
    }

    override fun clear(drop: Boolean) {
        // After a drop, create must run again before reuse.
        if (drop) database.execSql("DROP TABLE IF EXISTS $tableName") else database.update(tableName, null)
    }

    override fun parseContent(call: ApiCall, content: Observable<RawRecord>): Observable<TableData> =
        content.map(EntityMapper.STRUCTURE_ROW)

    override fun linkedTables(): List<Pair2<String, String>> = emptyList()

    // Removes the structures that no furniture refers to.
    override fun removeOrphanStructures() {
        val query = SqlQuery.create(200)
        query.select(tableName, true, "_id")
        query.from(tableName)
        // The join matches furnitures.structure_id = structures._id. If no furniture has
        // structure_id 12, structure 12 gets a null furnitures._id, passes the where clause, and
        // is deleted.
        query.addLeftJoin(
            SqlQuery.JoinClause(
                "furnitures",
                "structure_id",
                tableName,
                "_id"))
        query.where("furnitures", "_id", null)
        AppHelpers.deleteOrphanRows(database, tableName, query)
    }

    companion object {
        const val VERSION = 0
    }
}
