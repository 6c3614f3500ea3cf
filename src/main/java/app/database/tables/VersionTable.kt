/*
 * Holds a version settings row in the version table: three URL columns plus boolean display and
 * enable flags. Records arrive through executeCall and are converted by a ColumnMapping bound to
 * this table, and selectVersion reads every column back with its matching type. The two read
 * helpers merge a field of an incoming record with the same field of a previously stored Version.
 * They read the stored field through a getter function such as DisplayPrimaryButtonGetter.
 */
package app.database.tables

import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import com.talrerel.quadenix.core.model.objects.server.Version
import app.api.ColumnMapping
import app.cache.DataCache
import kotlin.Pair as Pair2
import app.contracts.VersionAccess
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry.DataLayerType
import app.datalayer.Cursor2 as ColumnTypes
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import io.reactivex.rxjava3.core.Flowable

class VersionTable(
    source: DataCache,
    dataLayerType: DataLayerType
) : AbstractTable(source, dataLayerType), VersionAccess {
    override fun getLinkedTables(): List<Pair2<String, String>> = emptyList()
    override val tableName: String = "version"

    override fun create() {
        databaseLayer.execSql(
            "CREATE TABLE $tableName " +
                "(_id INTEGER PRIMARY KEY," +
                "displayed_marker_url VARCHAR," +
                "marker_url VARCHAR," +
                "video_url VARCHAR," +
                "display_advanced_settings BOOLEAN," +
                "display_cart BOOLEAN," +
                "display_main_categories BOOLEAN," +
                "display_poic BOOLEAN," +
                "display_poii BOOLEAN," +
                "display_primary_button BOOLEAN," +
                "display_projects BOOLEAN," +
                "display_secondary_button BOOLEAN," +
                "display_web_link_in_3d BOOLEAN," +
                "display_wip BOOLEAN," +
                "enable_ar_on_room BOOLEAN," +
                "enable_default_shade_category BOOLEAN," +
                "enable_i3db_version BOOLEAN," +
                "enable_interactive_menu BOOLEAN," +
                "enable_multimeuble BOOLEAN," +
                "enable_multimeuble_without_room BOOLEAN," +
                "enable_poi_hiding BOOLEAN," +
                "enable_pro_app BOOLEAN," +
                "enable_user_captures BOOLEAN " +
                ")"
        )
    }

    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> {
        // The mapped value is cast to TableData, so a ColumnMapping result of any other type fails
        // with ClassCastException.
        return content.map { ColumnMapping(this, 15).apply(it) as TableData }
    }

    override fun clear(isDatastoreOrLocal: Boolean) {
        // True drops the table, so create must run before the next use; false keeps it and calls
        // update on it with null.
        if (isDatastoreOrLocal)
            databaseLayer.execSql("DROP TABLE IF EXISTS $tableName")
        else
            databaseLayer.update(tableName, null)
    }

    override fun selectVersion(): Cursor2 {
        val builder = SqlQuery.newQuery(30)
        builder.select(tableName, false)
        builder.from(tableName)
        // The twenty-three types follow the columns of create in order: _id as LONG, the three URL
        // columns as STRING, then nineteen BOOLEAN flags. A column added to create needs a type in
        // the same position here.
        return databaseLayer.query(
            builder.toString(),
            ColumnTypes.ColumnType.LONG,
            ColumnTypes.ColumnType.STRING,
            ColumnTypes.ColumnType.STRING,
            ColumnTypes.ColumnType.STRING,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN,
            ColumnTypes.ColumnType.BOOLEAN
        )
    }

    /**
     * If the previous version's flag is true and the record's is false, the result is true. With
     * no previous version, or a previous false, the result is the record's value, and default is
     * passed to getBoolean as the fallback.
     */
    fun readBooleanOrDefault(
        record: RawRecord,
        oldVersion: Version?,
        key: String?,
        default: Boolean,
        getter: (Version) -> Boolean
    ): Boolean {
        // old stays null when there is no previous version.
        val old = oldVersion?.let { getter(it) }
        // a flag already set on the previous version stays set
        val newValue: Boolean = record.getBoolean(key, default) || old == true
        return newValue
    }

    fun readStringOrDefault(
        record: RawRecord,
        oldVersion: Version?,
        key: String?,
        getter: (Version) -> String?
    ): String? {
        val old = oldVersion?.let { getter(it) }
        val newValue = record.getString(key)
        // The incoming string is kept only if there was no previous value or the value is
        // unchanged. An old "a" with a new "a" gives "a", and no old value with a new "b" gives
        // "b". An old "a" with a new "b" or a new null gives null.
        return if (old == null || old == newValue) newValue else null
    }

    companion object {
        const val START_INDEX = 0
    }
}
