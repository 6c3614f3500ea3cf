/*
 * Backs the accessory_location table through AbstractTable and AccessoryLocationStore. create()
 * runs the AccessoryLocationQueries statements, query() delegates to queryLinkedTable with this
 * table's name, and parseContent() converts streamed records into TableData.
 */
package app.accessory.db

import app.cache.DataCache
import app.database.AccessoryLocationStore
import app.database.tables.AbstractTable
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry
import app.dbutils.queryLinkedTable
import app.listeners.CallbackDispatcher
import io.reactivex.rxjava3.core.Observable
import app.sql.AccessoryLocationQueries
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import kotlin.Pair as Pair2

class AccessoryLocationTable(
  dataCache: DataCache,
  dataLayerType: DataLayerRegistry.DataLayerType?
) : AbstractTable(dataCache, dataLayerType), AccessoryLocationStore {
  override fun getLinkedTables(): List<Pair2<String, String>> = emptyList()

  override fun create() {
    database.execSql(AccessoryLocationQueries.CREATE_TABLE)
    database.execSql(AccessoryLocationQueries.CREATE_INDEX)
  }

  override val tableName: String get() = "accessory_location"

  override fun query(request: String, targetIds: Set<Long>): Cursor2 =
    queryLinkedTable(database, tableName, request, targetIds)

  override fun clear(drop: Boolean) {
    // Only the drop branch removes the table itself, so create() has to run again before query()
    // can use it. The other branch passes the name and null to database.update.
    if (drop) database.execSql("DROP TABLE IF EXISTS $tableName")
    else database.update(tableName, null)
  }

  override fun parseContent(call: ApiCall, content: Observable<RawRecord>): Observable<TableData> =
    content.map { CallbackDispatcher(this, 17).apply(it) as TableData }

  companion object {
    const val VERSION = 0
  }
}
