/*
 * Creates, empties and fills the dynamic_field_link cache table, one row per API record. Each row
 * holds a text_value or numeric_value for a fieldable and a product sheet field.
 */
package app.database.tables

import app.api.ColumnMapping
import app.cache.DataCache
import app.database.tables2.DynamicFieldLinkTable
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/** Values of the product sheet fields, per furniture or accessory (fieldable). Table dynamic_field_link. */
class DynamicFieldLinkCache(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType) {

    override val tableName: String
        get() = "dynamic_field_link"

    override fun create() {
        database.execSql("CREATE TABLE dynamic_field_link (_id INTEGER PRIMARY KEY,fieldable_id INTEGER,fieldable_type TEXT,product_sheet_field_id INTEGER,text_value TEXT,numeric_value REAL )")
        // The index statement is defined in DynamicFieldLinkTable and must run after the table
        // exists.
        database.execSql(DynamicFieldLinkTable.FIELDABLE_INDEX)
    }

    override fun clearTable(drop: Boolean) {
        if (drop) database.execSql("DROP TABLE IF EXISTS dynamic_field_link") else database.update("dynamic_field_link", null)
    }

    /**
     * A fresh ColumnMapping tied to this table is built for each record. The cast fails the stream
     * if its result is not a TableData.
     */
    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.map { ColumnMapping(this, 13).apply(it) as TableData }

    companion object {
        @JvmField
        val VERSION = 0
    }
}
