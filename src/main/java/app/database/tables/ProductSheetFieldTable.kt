/*
 * Manages the product_sheet_field table, which holds per-catalog fields, each with a type, name,
 * position, optional icon and units, and search settings. executeCall turns raw records into
 * TableData through a CallbackDispatcher. selectProductSheetFields reads rows back, optionally
 * filtered by catalog and by id.
 */
package app.database.tables

import app.listeners.CallbackDispatcher
import app.cache.DataCache
import app.database.access.ProductSheetFieldsAccess
import app.datalayer.Cursor2.ColumnType
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry.DataLayerType
import kotlin.Pair as Pair2
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

class ProductSheetFieldTable(cache: DataCache?, dataLayerType: DataLayerType?)
    : AbstractTable(cache, dataLayerType), ProductSheetFieldsAccess {
    override val tableName: String
        get() = "product_sheet_field"

    override fun getLinkedTables(): List<Pair2<String, String>> = emptyList()

    override fun create() {
        // catalog_id, type, name, position and search_type are NOT NULL, so inserting a row
        // without any of them fails.
        database.execSql("CREATE TABLE product_sheet_field (_id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,type TEXT NOT NULL,name TEXT NOT NULL,position INTEGER NOT NULL,icon TEXT,units TEXT,search_type TEXT NOT NULL,search_name TEXT )")
    }

    override fun clearTable(dropTable: Boolean) {
        if (dropTable) database.execSql("DROP TABLE IF EXISTS product_sheet_field") else database.update("product_sheet_field", null)
    }

    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> {
        return content.map { data: RawRecord -> mapProductSheetFields(data) }
    }

    override fun selectProductSheetFields(
            catalogId: Long?,
            productSheetFieldIds: Collection<Long>
    ): Cursor2 {
        // A null catalogId drops the catalog filter and an empty id collection drops the id
        // filter, so calling it with null and an empty set returns every row. The nine column
        // types follow the nine columns in schema order.
        val sql = SqlQuery.create(100)
        sql.select("product_sheet_field", false)
        sql.from("product_sheet_field")
        catalogId?.let { sql.whereEquals("product_sheet_field", "catalog_id", it) }
        if (productSheetFieldIds.isNotEmpty()) {
            sql.whereIn("product_sheet_field", "_id", productSheetFieldIds)
        }
        return database.query(
                sql.toString(),
                ColumnType.LONG, ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.LONG,
                ColumnType.STRING, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING
        )
    }

    /**
     * Rows are mapped by a CallbackDispatcher built from this table and the number 13, and the
     * result is cast to TableData.
     */
    private fun mapProductSheetFields(data: RawRecord): TableData = CallbackDispatcher(this, 13).apply(data) as TableData

    companion object {
        @JvmField
        val VERSION = 0
    }
}
