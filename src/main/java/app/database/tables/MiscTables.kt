/*
 * One class serves five different tables, and tableId chooses which one. parseContent, create and
 * tableName each switch on the same ids, with 0 to 3 mapped to fixed tables and any other value
 * falling to acc_cat_l. A new table needs a matching branch in every when. Rows for ids 0, 3 and
 * the fallback come from PayloadMapper. Ids 1 and 2 use a RecordMapper built with this table and a
 * fixed integer.
 */
package app.database.tables

import app.cache.DataCache
import app.datalayer.DataLayerRegistry.DataLayerType
import app.api.ColumnMapping as RecordMapper
import io.reactivex.rxjava3.core.Observable
import app.ralralix.tools.PayloadMapper
import app.datalayer.sql.RawRecord
import app.sql.SqlStatements
import app.datalayer.sql.TableData
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import kotlin.Pair as Pair2

// tableId selects the table: 0 assembly_location_link, 1 dressing_configuration,
// 2 dressing_shade_link, 3 furniture_variants, anything else acc_cat_l.
internal class MiscTables(
    source: DataCache,
    dataLayerType: DataLayerType?,
    val tableId: Int
) : AbstractTable(source, null) {

    override fun parseContent(call: ApiCall, content: Observable<RawRecord>): Observable<TableData> =
        when (tableId) {
            0 -> content.map(PayloadMapper.ASSEMBLY_LOCATION)
            // A new RecordMapper is created for every record. The cast to TableData throws if
            // apply returns anything else.
            1 ->
                content.map { RecordMapper(this, 11).apply(it) as TableData }
            2 ->
                content.map { RecordMapper(this, 12).apply(it) as TableData }
            3 -> content.map(PayloadMapper.FURNITURE_VARIANTS)
            else -> content.map(PayloadMapper.ACCESSORY_CATEGORIES)
        }

    override fun create() {
        when (tableId) {
            0 -> {
                // The composite index serves lookups on document_id alone or on document_id with
                // location_id. The separate location_id index covers lookups on location_id only.
                database.execSql("CREATE TABLE $tableName (_id INTEGER PRIMARY KEY,document_id INTEGER,location_id INTEGER,m_x BOOLEAN,m_y BOOLEAN,m_z BOOLEAN )")
                database.execSql("CREATE INDEX ${tableName}_document_idlocation_id_idx ON $tableName(document_id, location_id )")
                database.execSql("CREATE INDEX ${tableName}_location_id_idx ON $tableName(location_id ASC)")
            }
            1 -> {
                database.execSql("CREATE TABLE $tableName (_id INTEGER PRIMARY KEY,dressing_id INTEGER,zone_id INTEGER,override BOOLEAN,filterable BOOLEAN,auto_apply_everywhere BOOLEAN,auto_add BOOLEAN,m_t BOOLEAN,l_t_s_t BOOLEAN )")
                database.execSql("CREATE INDEX ${tableName}_dressing_id_idx ON $tableName(dressing_id ASC)")
                database.execSql("CREATE INDEX ${tableName}_zone_id_idx ON $tableName(zone_id ASC)")
            }
            2 -> {
                database.execSql("CREATE TABLE $tableName (_id INTEGER PRIMARY KEY,dressing_id INTEGER,zone_id INTEGER,shade_id INTEGER )")
                // The composite index leads with zone_id, so it serves zone-only lookups and
                // zone-plus-dressing lookups. shade_id gets its own index.
                database.execSql("CREATE INDEX ${tableName}_zone_iddressing_id_idx ON $tableName(zone_id, dressing_id)")
                database.execSql("CREATE INDEX ${tableName}_shade_id_idx ON $tableName(shade_id ASC)")
            }
            // furniture_variants is created with no secondary index.
            3 -> database.execSql(
                "CREATE TABLE $tableName (_id INTEGER PRIMARY KEY,reference TEXT,name TEXT,position INTEGER )")
            else -> {
                database.execSql(
                    "CREATE TABLE $tableName (_id INTEGER PRIMARY KEY,part_cat_id INTEGER,part_id INTEGER )")
                // The acc_cat_l index statement is taken from SqlStatements rather than written
                // inline here.
                database.execSql(SqlStatements.ACC_CAT_L_INDEX_SQL)
            }
        }
    }

    /**
     * The getter is re-evaluated on every access, but tableId is a val, so the name stays fixed.
     * For example, tableId 7 yields acc_cat_l.
     */
    override val tableName: String
        get() = when (tableId) {
            0 -> "assembly_location_link"
            1 -> "dressing_configuration"
            2 -> "dressing_shade_link"
            3 -> "furniture_variants"
            else -> "acc_cat_l"
        }

    /**
     * Every branch returns an empty list, so none of these tables declares linked tables.
     */
    override fun linkedTables(): List<Pair2<String, String>> =
        when (tableId) {
            0 -> emptyList()
            1 -> emptyList()
            2 -> emptyList()
            3 -> emptyList()
            else -> emptyList()
        }

    /**
     * When drop is true, create must run again before reuse. Otherwise database.update is called
     * with null on the current table.
     */
    override fun clear(drop: Boolean) {
        if (drop) database.execSql("DROP TABLE IF EXISTS $tableName") else database.update(tableName, null)
    }

    companion object {
        const val VERSION = 0
    }
}
