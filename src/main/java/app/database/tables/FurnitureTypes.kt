/*
 * Creates and fills fur_vid_link, which links furnitures to videos, turning each API record into
 * one row through EntityMapper.FURNITURE_VIDEO_ROW.
 */
package app.database.tables

import app.cache.DataCache
import app.catalog.ui.EntityMapper
import app.database.tables2.FurVidLinkTable
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/** Links from furnitures (f_id) to their videos (v_id). Table fur_vid_link. */
class FurnitureTypes(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType) {

    /**
     * This is also the table the inherited clearTable drops or empties, since this class does not
     * override it.
     */
    override val tableName: String
        get() = "fur_vid_link"

    override fun create() {
        database.execSql("CREATE TABLE fur_vid_link (_id INTEGER PRIMARY KEY,f_id INTEGER,v_id INTEGER )")
        database.execSql(FurVidLinkTable.VID_INDEX)
    }

    /**
     * map yields exactly one row per record, and a non-TableData result ends the stream with a
     * ClassCastException.
     */
    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.map { EntityMapper.FURNITURE_VIDEO_ROW.apply(it) as TableData }

    companion object {
        @JvmField
        val VERSION = 0
    }
}
