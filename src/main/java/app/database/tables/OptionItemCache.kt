/*
 * Keeps the option_items table, which ties an item reference to a furniture reference, with a link
 * type and the item's categories as text. create() builds the table and the index that
 * OptionItemsTable holds. clearTable() drops it or keeps it, and executeCall() maps records
 * through EntityMapper.OPTION_ITEM_ROW.
 */
package app.database.tables

import app.cache.DataCache
import app.catalog.ui.EntityMapper
import app.database.tables2.OptionItemsTable
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/** The option items of furnitures. Table option_items. */
class OptionItemCache(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType) {

    override val tableName: String
        get() = "option_items"

    override fun create() {
        database.execSql("CREATE TABLE option_items (_id INTEGER PRIMARY KEY,link_type TEXT,furniture_reference TEXT,item_reference TEXT,item_categories TEXT )")
        database.execSql(OptionItemsTable.ITEM_INDEX)
    }

    override fun clearTable(drop: Boolean) {
        // With drop true the table and its index are gone, so create() must run before the next
        // write.
        if (drop) database.execSql("DROP TABLE IF EXISTS option_items") else database.update("option_items", null)
    }

    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.map { EntityMapper.OPTION_ITEM_ROW.apply(it) as TableData }

    companion object {
        @JvmField
        val VERSION = 0
    }
}
