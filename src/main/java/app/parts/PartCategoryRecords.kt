/*
 * Stores part categories in a database table: create() makes the table with its seven columns and
 * then two ascending indexes, and executeCall() turns each raw record that an API call streams in
 * into table data through a column mapping built for this table. VERSION is exposed as a static
 * Java field.
 */
package app.parts

import app.api.ColumnMapping
import app.cache.DataCache
import app.database.tables.AbstractTable
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.IndexSql
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/** A table of part categories (accessory or shade categories), a tree through parent_id. */
abstract class PartCategoryRecords(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType) {

    override fun create() {
        database.execSql("CREATE TABLE $tableName (_id INTEGER PRIMARY KEY,catalog_id INTEGER,parent_id INTEGER,name TEXT,reference TEXT,photo_style TEXT,position REAL )")
        // The indexes are made right after the table they name, so it exists when they are built.
        database.execSql(IndexSql.createIndex(tableName, SqlQuery.SortDirection.ASC, "catalog_id"))
        database.execSql(IndexSql.createIndex(tableName, SqlQuery.SortDirection.ASC, "parent_id"))
    }

    /**
     * A new mapping is built for each record, and map keeps the records in their stream order.
     */
    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.map { ColumnMapping(this, 17).apply(it) as TableData }

    companion object {
        @JvmField
        val VERSION = 0
    }
}
