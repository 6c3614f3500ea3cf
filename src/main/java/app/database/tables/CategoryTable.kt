/*
 * Creates, empties and fills the categories cache table. create adds the table and three indexes,
 * clearTable drops or empties it, and executeCall maps each API record to exactly one row.
 */
package app.database.tables

import app.cache.DataCache
import app.catalog.ui.EntityMapper
import app.database.tables2.CategoriesTable
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/** The catalogue categories, a tree through parent_id. Table categories. */
class CategoryTable(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType) {

    override val tableName: String
        get() = "categories"

    /**
     * The three index statements come from CategoriesTable and must run after the CREATE TABLE
     * they refer to.
     */
    override fun create() {
        database.execSql("CREATE TABLE categories (_id INTEGER PRIMARY KEY,parent_id INTEGER,name TEXT,reference TEXT,has_furnitures BOOLEAN,has_captures BOOLEAN,has_predefined_projects BOOLEAN,main_category BOOLEAN,catalog_id INTEGER,position INTEGER,short_name TEXT,subtitle TEXT,photo_style TEXT,parametric_entry_point TEXT,children_order TEXT,url TEXT )")
        database.execSql(CategoriesTable.PARENT_INDEX)
        database.execSql(CategoriesTable.CATALOG_INDEX)
        database.execSql(CategoriesTable.MAIN_CATEGORY_INDEX)
    }

    override fun clearTable(drop: Boolean) {
        if (drop) database.execSql("DROP TABLE IF EXISTS categories") else database.update("categories", null)
    }

    /**
     * map gives one row per record. If the mapper returns anything but a TableData, the cast
     * throws ClassCastException at emission and the stream ends with an error.
     */
    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.map { EntityMapper.CATEGORY_ROW.apply(it) as TableData }

    companion object {
        @JvmField
        val version = 0
    }
}
