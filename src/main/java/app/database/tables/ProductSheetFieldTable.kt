package app.database.tables

import app.cache.DataCache
import app.database.access.ProductSheetFieldsAccess
import app.database.sql.ColumnTypes.ColumnType
import app.database.sql.RawRecord
import app.database.sql.SqlQuery
import app.database.sql.TableData
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry.DataLayerType
import app.util.Pair2
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import fj.f_2

/**
 * Table of product sheet fields per catalog. Its column order fixes the ColumnType order that
 * selectProductSheetFields passes to the query.
 */
internal class ProductSheetFieldTable(cache: DataCache?, dataLayerType: DataLayerType?)
    : AbstractTable(cache, dataLayerType), ProductSheetFieldsAccess {
    override val tableName: String
        get() = "product_sheet_field"

    override val linkedTables: List<Pair2<String, String>>
        get() = emptyList()

    override fun create() {
        // Any change to these columns must be matched in the ColumnType list of
        // selectProductSheetFields, which lists one type per column in this order.
        database.deleteTable("CREATE TABLE product_sheet_field (_id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,type TEXT NOT NULL,name TEXT NOT NULL,position INTEGER NOT NULL,icon TEXT,units TEXT,search_type TEXT NOT NULL,search_name TEXT )")
    }

    override fun clearTable(dropTable: Boolean) {
        if (dropTable) database.deleteTable("DROP TABLE IF EXISTS product_sheet_field") else database.update("product_sheet_field", null)
    }

    override fun executeCall(call: ApiCall, content: f_2<RawRecord>): f_2<TableData> {
        return content.l { data: RawRecord -> mapProductSheetFields(data) }
    }

    override fun selectProductSheetFields(
            catalogId: Long?,
            productSheetFieldIds: Collection<Long>
    ): Cursor2 {
        val sql = SqlQuery.create(100)
        sql.select("product_sheet_field", false)
        sql.from("product_sheet_field")
        // A null catalogId adds no catalog condition, so fields from every catalog are returned.
        catalogId?.let { sql.whereEquals("product_sheet_field", "catalog_id", it) }
        // An empty id collection means "no id filter", not "match nothing"; with no catalogId
        // either, the whole table is returned.
        if (productSheetFieldIds.isNotEmpty()) {
            sql.whereIn("product_sheet_field", "_id", productSheetFieldIds)
        }
        // Nine types, one per column of the CREATE TABLE above, in the same order.
        return database.query(
                sql.toString(),
                ColumnType.LONG, ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.LONG,
                ColumnType.STRING, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING
        )
    }

    companion object {
        @JvmField
        val VERSION = 0
    }
}
