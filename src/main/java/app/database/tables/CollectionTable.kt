/*
 * Creates, empties and fills the collections cache table, one row per API record, and prunes the
 * collections that no furniture row points to.
 */
package app.database.tables

import app.cache.DataCache
import app.catalog.ui.EntityMapper
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.IndexSql
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/** The furniture collections. Table collections. */
class CollectionTable(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType) {

    override val tableName: String
        get() = "collections"

    override fun create() {
        database.execSql("CREATE TABLE collections (_id INTEGER PRIMARY KEY,catalog_id INTEGER,name TEXT,reference TEXT,observation TEXT,technical_information TEXT,technical_description TEXT,style TEXT,provider_id INTEGER,provider_name TEXT,designer_name TEXT,congres TEXT,active BOOLEAN,web_sending BOOLEAN )")
        database.execSql(IndexSql.createIndex("collections", SqlQuery.SortDirection.ASC, "catalog_id"))
    }

    override fun clearTable(drop: Boolean) {
        if (drop) database.execSql("DROP TABLE IF EXISTS collections") else database.update("collections", null)
    }

    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.map { EntityMapper.COLLECTION_ROW.apply(it) as TableData }

    /** Removes the collections that no furniture refers to. */
    fun applyWallHierarchy() {
        // Needs furnitures filled first, because on an empty furnitures table every collection is
        // removed. The IS NOT NULL filter matters: in SQL, a NULL in a NOT IN list makes the test
        // unknown for every row. Without it, a single furniture with no collection_id would stop
        // all removal.
        database.update("collections", "_id NOT IN (SELECT collection_id FROM furnitures WHERE collection_id IS NOT NULL)")
    }

    companion object {
        @JvmField
        val version = 0
    }
}
