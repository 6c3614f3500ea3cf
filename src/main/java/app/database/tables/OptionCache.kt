/*
 * Keeps the options table, one row per priced variant of an option item, which it points at
 * through option_item_id. create() builds the table and then its index. clearTable() drops it or
 * keeps it, and executeCall() maps each server record through PayloadMapper.OPTIONS.
 */
package app.database.tables

import app.cache.DataCache
import app.database.tables2.OptionsTable
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import app.ralralix.tools.PayloadMapper
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/** The options (priced variants) of option items. Table options. */
class OptionCache(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType) {

    override val tableName: String
        get() = "options"

    override fun create() {
        database.execSql("CREATE TABLE options (_id INTEGER PRIMARY KEY,option_item_id INTEGER,variant_ref TEXT,shade_refs TEXT,msc TEXT,msc_ze TEXT,mar TEXT,c_s_1 TEXT,c_s_2 TEXT,c_s_3 TEXT,c_s_4 TEXT,c_s_5 TEXT,c_n_1 REAL,c_n_2 REAL,c_n_3 REAL,c_n_4 REAL,c_n_5 REAL,v_from INTEGER,v_until INTEGER,price REAL,ecotax REAL,vat REAL,ecom_c TEXT,ecom REAL,cost_p REAL,ref TEXT,url TEXT,name TEXT,promo_p REAL )")
        // This must follow the CREATE TABLE, since an index needs its table. The statement itself
        // is held by OptionsTable.
        database.execSql(OptionsTable.OPTION_INDEX)
    }

    override fun clearTable(drop: Boolean) {
        // Dropping also removes the index, so create() has to run again before rows are written.
        if (drop) database.execSql("DROP TABLE IF EXISTS options") else database.update("options", null)
    }

    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.map { PayloadMapper.OPTIONS.apply(it) as TableData }

    companion object {
        @JvmField
        val VERSION = 0
    }
}
