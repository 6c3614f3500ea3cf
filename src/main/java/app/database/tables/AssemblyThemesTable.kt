/*
 * Keeps per-assembly themes in the assembly_themes table: create builds the table and its indexes,
 * and parseContent turns incoming API records into rows through PayloadMapper.ASSEMBLY_THEMES. The
 * query methods build an SqlQuery, render it with toString and run it through database.query,
 * which returns a Cursor2 read with the given ColumnType list. removeOrphanThemes prunes themes
 * through a left join against furnitures. create has to have run before any query or delete.
 */
package app.database.tables

import app.cache.DataCache
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry.DataLayerType
import io.reactivex.rxjava3.core.Observable
import app.ralralix.tools.PayloadMapper
import app.datalayer.Cursor2.ColumnType
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import kotlin.Pair as Pair2
import app.util2.AppHelpers
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import app.database.contracts.ThemeTable

class AssemblyThemesTable(
    source: DataCache,
    dataLayerType: DataLayerType
) : AbstractTable(source, dataLayerType), ThemeTable {

    override fun linkedTables(): List<Pair2<String, String>> = emptyList()

    override fun create() {
        // Column order is _id, name, price, is_default, assembly_id, position. The six ColumnType
        // values in queryThemes follow this order, so adding or moving a column here needs the
        // same change there.
        database.execSql("CREATE TABLE $tableName (_id INTEGER PRIMARY KEY,name VARCHAR,price INTEGER,is_default INTEGER,assembly_id INTEGER,position INTEGER )")
        // These two indexes back the assembly_id and is_default filters in queryThemes.
        database.execSql("CREATE INDEX ${tableName}_assembly_id_idx ON $tableName(assembly_id ASC)")
        database.execSql("CREATE INDEX ${tableName}_is_default_idx ON $tableName(is_default ASC)")
    }

    override fun clear(drop: Boolean) {
        // When drop is true the table and its indexes are gone, so create must run before the
        // table is used again. Otherwise the table is kept and database.update is called with
        // null.
        if (drop) database.execSql("DROP TABLE IF EXISTS $tableName") else database.update(tableName, null)
    }

    override fun parseContent(
        call: ApiCall,
        content: Observable<RawRecord>):
        Observable<TableData> =
        content.map(PayloadMapper.ASSEMBLY_THEMES)

    // Removes the themes whose assembly no furniture refers to.
    override fun removeOrphanThemes() {
        val query = SqlQuery.create(200)
        query.select(tableName, true, "_id")
        query.from(tableName)
        // The join matches on furnitures.assembly_id = assembly_themes.assembly_id, not on the
        // theme _id. A theme with assembly_id 7 and no furniture with assembly_id 7 gets a null
        // furnitures._id and is deleted.
        query.addLeftJoin(
            SqlQuery.JoinClause(
                "furnitures",
                "assembly_id",
                tableName,
                "assembly_id"))
        query.where("furnitures", "_id", null)
        AppHelpers.deleteOrphanRows(database, tableName, query)
    }

    /**
     * Returns each theme of the assembly as two columns: _id read as LONG and price read as
     * DOUBLE.
     */
    override fun queryPrices(assemblyId: Long) =
        SqlQuery.create(350).let { query ->
            query.selectColumn(
                tableName,
                "_id"
            )
            query.selectColumn(
                tableName,
                "price"
            )
            query.from(tableName)
            query.where(
                tableName,
                "assembly_id",
                assemblyId
            )
            database.query(
                query.toString(),
                ColumnType.LONG,
                ColumnType.DOUBLE
            )
        }

    /**
     * Only the assembly filter is always applied. The other filters are optional, and the sorting
     * choice picks a single ORDER BY.
     */
    override fun queryThemes(
        themeId: Long?,
        assemblyId: Long,
        isDefault: Boolean,
        sorting: SortingOrder
    ): Cursor2 {
        val query = SqlQuery.create(400)
        query.select(tableName, true)
        query.from(tableName)
        // A null themeId adds no id filter, so every theme of the assembly comes back.
        themeId?.let { query.where(tableName, "_id", it) }
        query.where(tableName, "assembly_id", assemblyId)
        // A false isDefault adds no condition, so default and non-default themes are both
        // returned.
        if (isDefault) query.whereEquals(tableName, "is_default", true)
        when (sorting) {
            SortingOrder.POSITION -> query.orderBy(tableName, "position", SqlQuery.SortDirection.ASC)
            SortingOrder.NAME_DSC -> query.orderBy(tableName, "name", SqlQuery.SortDirection.DESC)
            SortingOrder.PRICE_ASC -> query.orderBy(tableName, "price", SqlQuery.SortDirection.ASC)
            SortingOrder.PRICE_DSC -> query.orderBy(
                tableName,
                "price",
                SqlQuery.SortDirection.DESC
            )
            // No family column exists in this table, so the family orders fall back to name
            // ascending, as any other order does.
            SortingOrder.NAME_ASC, SortingOrder.FAMILY_ASC, SortingOrder.FAMILY_DSC -> query.orderBy(
                tableName,
                "name",
                SqlQuery.SortDirection.ASC
            )
            else -> query.orderBy(tableName, "name", SqlQuery.SortDirection.ASC)
        }
        // Six types, matching the six columns in create order.
        return database.query(
            query.toString(),
            ColumnType.LONG,
            ColumnType.STRING,
            ColumnType.BIG_DECIMAL,
            ColumnType.BOOLEAN,
            ColumnType.LONG,
            ColumnType.LONG)
    }

    override val tableName: String = "assembly_themes"

    companion object {
        const val VERSION = 0
    }
}
