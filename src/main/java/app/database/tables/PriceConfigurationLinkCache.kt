/*
 * Keeps price_configuration_links, rows that tie a priced object, named by type and id, to a price
 * configuration id. create() builds the table and a two-column index. executeCall() maps each
 * server record with a ColumnMapping built from this table.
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

/** Links from priced items to their price configurations. Table price_configuration_links. */
class PriceConfigurationLinkCache(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType) {

    override val tableName: String
        get() = "price_configuration_links"

    override fun create() {
        database.execSql("CREATE TABLE price_configuration_links (_id INTEGER PRIMARY KEY,price_configurable_id INTEGER,price_configurable_type TEXT,price_configuration_id INTEGER )")
        // This produces CREATE INDEX
        // price_configuration_links_price_configurable_type_price_configurable_id_idx ON
        // price_configuration_links(price_configurable_type ASC,price_configurable_id ASC). Type
        // comes first, so the index serves lookups by type alone or by type and id.
        database.execSql(IndexSql.createIndex("price_configuration_links", SqlQuery.SortDirection.ASC, "price_configurable_type", "price_configurable_id"))
    }

    override fun clearTable(drop: Boolean) {
        if (drop) database.execSql("DROP TABLE IF EXISTS price_configuration_links") else database.update("price_configuration_links", null)
    }

    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.map { ColumnMapping(this, 14).apply(it) as TableData }

    companion object {
        @JvmField
        val VERSION = 0
    }
}
