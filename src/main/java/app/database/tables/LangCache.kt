/*
 * Keeps the langs table of the local cache, one row per language with its name and code. create()
 * builds the table, clearTable() either drops it or keeps it and runs an unconditioned update on
 * it, and executeCall() turns server records into rows.
 */
package app.database.tables

import app.cache.DataCache
import app.database.contracts.LangsAccess
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import app.ralralix.tools.PayloadMapper
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/** The languages catalogues are translated in. Table langs. */
class LangCache(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType), LangsAccess {

    override val tableName: String
        get() = "langs"

    override fun create() {
        database.execSql("CREATE TABLE langs (_id INTEGER PRIMARY KEY,name TEXT,code TEXT )")
    }

    override fun clearTable(drop: Boolean) {
        if (drop) database.execSql("DROP TABLE IF EXISTS langs") else database.update("langs", null)
    }

    /**
     * PayloadMapper.LANGS runs on each record only once the Flowable is consumed. A result that is
     * not TableData ends the stream with a ClassCastException.
     */
    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.map { PayloadMapper.LANGS.apply(it) as TableData }

    companion object {
        @JvmField
        val VERSION = 0
    }
}
