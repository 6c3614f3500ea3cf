/*
 * Keeps predefined_projects, rows that pair a catalogue id with a project reference, and exposes
 * them through PredefinedProjectAccess. The table is built without an index and cleared by
 * clearTable(). Rows come from server records mapped by EntityMapper.PREDEFINED_PROJECT_ROW.
 */
package app.database.tables

import app.cache.DataCache
import app.catalog.ui.EntityMapper
import app.database.contracts.PredefinedProjectAccess
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/** The predefined projects of the catalogues. Table predefined_projects. */
class PredefinedProjectCache(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType), PredefinedProjectAccess {

    override val tableName: String
        get() = "predefined_projects"

    override fun create() {
        // The statement has no IF NOT EXISTS, so create() fails while the table exists. It belongs
        // on an empty database or after a drop.
        database.execSql("CREATE TABLE predefined_projects (_id INTEGER PRIMARY KEY,catalog_id INTEGER,reference TEXT )")
    }

    override fun clearTable(drop: Boolean) {
        if (drop) database.execSql("DROP TABLE IF EXISTS predefined_projects") else database.update("predefined_projects", null)
    }

    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.map { EntityMapper.PREDEFINED_PROJECT_ROW.apply(it) as TableData }

    companion object {
        @JvmField
        val VERSION = 0
    }
}
