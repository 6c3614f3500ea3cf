package app.database.tables

import app.cache.DataCache
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import app.storage.Database
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable

/**
 * Base of the cache tables that map API records on an Observable: parseContent (or mapCall) turns
 * each record into the rows to store. Clearing drops the table (drop) or deletes its rows.
 */
abstract class AbstractTable(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    CompanyTableBase(source!!, dataLayerType) {

    val databaseLayer: Database
        get() = database

    /** Tables whose refresh dates go with this one's: (table name, column). */
    open val columnDefs: List<Pair<String, String>>
        get() = emptyList()

    open fun linkedTables(): List<Pair<String, String>> = columnDefs

    override fun getLinkedTables(): List<Pair<String, String>> = linkedTables()

    override fun dropTable(dropStructure: Boolean) = clear(dropStructure)

    open fun clear(drop: Boolean) = clearTable(drop)

    open fun clearTable(drop: Boolean) {
        if (drop) database.execSql("DROP TABLE IF EXISTS $tableName") else database.update(tableName, null)
    }

    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        parseContent(call, content.toObservable()).toFlowable(BackpressureStrategy.BUFFER)

    open fun parseContent(call: ApiCall, content: Observable<RawRecord>): Observable<TableData> =
        mapCall(call, content)

    open fun mapCall(call: ApiCall, content: Observable<RawRecord>): Observable<TableData> =
        throw UnsupportedOperationException("$tableName is filled from no API call")
}
