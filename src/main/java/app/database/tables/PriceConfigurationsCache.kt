/*
 * Keeps the price_configuration table, whose rows hold a variable and an application as text under
 * an _id. create() builds it and clearTable() clears it. executeCall() passes each server record
 * through a CallbackDispatcher built from this table and casts the result to TableData.
 */
package app.database.tables

import app.cache.DataCache
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import app.listeners.CallbackDispatcher
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/** The price configurations (what a price varies with, and how). Table price_configuration. */
class PriceConfigurationsCache(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType) {

    override val tableName: String
        get() = "price_configuration"

    override fun create() {
        database.execSql("CREATE TABLE price_configuration (_id INTEGER PRIMARY KEY,variable TEXT,application TEXT )")
    }

    override fun clearTable(drop: Boolean) {
        if (drop) database.execSql("DROP TABLE IF EXISTS price_configuration") else database.update("price_configuration", null)
    }

    /**
     * A new CallbackDispatcher is made for every record, and mapping starts only once the stream
     * is subscribed.
     */
    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.map { CallbackDispatcher(this, 12).apply(it) as TableData }

    companion object {
        @JvmField
        val VERSION = 0
    }
}
