/*
 * Keeps zone_link, rows linking a document id to a zone id, indexed on zone_id. Besides building,
 * clearing and filling the table through a ColumnMapping, it can prune links whose zone is absent
 * from the zones table. The zones table therefore has to be filled before that runs.
 */
package app.database.tables

import app.api.ColumnMapping
import app.cache.DataCache
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.IndexSql
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/** Links from zones to their documents. Table zone_link. */
class ZoneLinkTable(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType) {

    override val tableName: String
        get() = "zone_link"

    override fun create() {
        database.execSql("CREATE TABLE zone_link (_id INTEGER PRIMARY KEY,document_id INTEGER,zone_id INTEGER )")
        database.execSql(IndexSql.createIndex("zone_link", SqlQuery.SortDirection.ASC, "zone_id"))
    }

    override fun clearTable(drop: Boolean) {
        if (drop) database.execSql("DROP TABLE IF EXISTS zone_link") else database.update("zone_link", null)
    }

    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.map { ColumnMapping(this, 16).apply(it) as TableData }

    /** Removes the links to zones no longer in the table. */
    fun applyDressingsWithStructure() {
        // The subquery reads zones at the moment of the call. With zones empty, every link with a
        // zone_id matches. A link whose zone_id is NULL never matches, since NULL NOT IN yields no
        // true.
        database.update("zone_link", "zone_id NOT IN (SELECT _id FROM zones)")
    }

    companion object {
        @JvmField
        val version = 0
    }
}
