/*
 * Keeps the points_of_information and point_of_information_links tables in step. create makes both
 * tables, clearTable drops or empties both, and executeCall turns each API record into its rows.
 */
package app.database.tables

import app.cache.DataCache
import app.catalog.ui.EntityMapper
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/** The points of information (POIS) and their links. Tables points_of_information, point_of_information_links. */
class CatalogAccess(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType) {

    override val tableName: String
        get() = "points_of_information"

    override fun create() {
        database.execSql("CREATE TABLE points_of_information (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,catalog_id INTEGER,internal_poi TEXT )")
        database.execSql("CREATE TABLE point_of_information_links (_id INTEGER PRIMARY KEY,point_of_information_id INTEGER,internal_poi TEXT )")
    }

    /**
     * Overridden because the inherited clearTable acts only on tableName, which would leave
     * point_of_information_links untouched.
     */
    override fun clearTable(drop: Boolean) {
        if (drop) database.execSql("DROP TABLE IF EXISTS points_of_information") else database.update("points_of_information", null)
        if (drop) database.execSql("DROP TABLE IF EXISTS point_of_information_links") else database.update("point_of_information_links", null)
    }

    /**
     * concatMap lets one record yield several rows, handled one record at a time in record order.
     * The cast is unchecked, so a mapper result with other elements fails only when a row is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.concatMap { EntityMapper.POINT_OF_INFORMATION_ROWS.apply(it) as Flowable<TableData> }

    companion object {
        @JvmField
        val VERSION = 0
    }
}
