/*
 * Keeps user_infos, the settings row for the user the catalogue was fetched for. ResetDefaultsTask
 * calls clearTable(false) on it before these settings are downloaded again. executeCall() maps
 * each record through EntityMapper.USER_INFO_ROW.
 */
package app.database.tables

import app.cache.DataCache
import app.catalog.ui.EntityMapper
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/** The user the catalogue was downloaded for (one row, _id 1). Table user_infos. */
class UserInfoTable(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType) {

    override val tableName: String
        get() = "user_infos"

    override fun create() {
        // SQLite has no boolean storage class, so is_preview_mode is stored as a number. A Boolean
        // passed through ContentRecord.toContentValues() arrives as 1 or 0.
        database.execSql("CREATE TABLE user_infos (_id INTEGER PRIMARY KEY,server_id INTEGER,autolog_email TEXT,language TEXT,is_preview_mode BOOLEAN,external_server_url TEXT,external_server_login TEXT,external_server_password TEXT,store_code TEXT,site_code TEXT )")
    }

    override fun clearTable(drop: Boolean) {
        // A drop removes the table, so create() must run again before rows are written.
        if (drop) database.execSql("DROP TABLE IF EXISTS user_infos") else database.update("user_infos", null)
    }

    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.map { EntityMapper.USER_INFO_ROW.apply(it) as TableData }

    companion object {
        @JvmField
        val version = 0
    }
}
