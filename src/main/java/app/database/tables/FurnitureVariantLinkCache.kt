/*
 * Creates, empties and fills furniture_variants_link, turning each API record into one row through
 * PayloadMapper.FURNITURE_VARIANT_LINKS.
 */
package app.database.tables

import app.cache.DataCache
import app.database.tables2.FurnitureVariantsLinkTable
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import app.ralralix.tools.PayloadMapper
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/** Links from a furniture to its variants. Table furniture_variants_link. */
class FurnitureVariantLinkCache(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType) {

    override val tableName: String
        get() = "furniture_variants_link"

    override fun create() {
        database.execSql("CREATE TABLE furniture_variants_link (_id INTEGER PRIMARY KEY,furniture_id INTEGER,variant_id INTEGER,is_default BOOLEAN )")
        // VARIANT_INDEX comes from FurnitureVariantsLinkTable and must follow the CREATE TABLE.
        database.execSql(FurnitureVariantsLinkTable.VARIANT_INDEX)
    }

    override fun clearTable(drop: Boolean) {
        if (drop) database.execSql("DROP TABLE IF EXISTS furniture_variants_link") else database.update("furniture_variants_link", null)
    }

    /**
     * map yields exactly one row per record. A mapper result other than TableData throws
     * ClassCastException and ends the stream with an error.
     */
    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.map { PayloadMapper.FURNITURE_VARIANT_LINKS.apply(it) as TableData }

    companion object {
        @JvmField
        val VERSION = 0
    }
}
