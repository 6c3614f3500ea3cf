/*
 * One class serves eight SQL tables and picks the schema, name and row mapper from the
 * constructor's tableIndex. create builds the table and its indexes. clearTable drops or empties
 * it, and tableName reports which table the instance owns. executeCall turns incoming raw records
 * into TableData through the matching private mapper. Indexes 0 to 6 each pick one table, and any
 * other value, negatives included, falls to shade_cat_links. The when blocks in create,
 * clearTable, tableName and executeCall must keep the same index-to-table pairing, or one instance
 * would create one table while clearing or mapping another.
 */
package app.database.tables

import app.listeners.CallbackDispatcher
import app.catalog.ui.EntityMapper
import app.cache.DataCache
import app.database.parts.ShadeCategoryLinksTable
import app.datalayer.sql.RawRecord
import app.datalayer.sql.TableData
import app.database.tables2.CatalogLangLinksTable
import app.database.tables2.TagLinksTable
import app.datalayer.DataLayerRegistry.DataLayerType
import kotlin.Pair as Pair2
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/** Shared table class for several simple tables, selected by [tableIndex]. */
internal class AssemblyFamilyTable(cache: DataCache?, dataLayerType: DataLayerType?, private val tableIndex: Int) : AbstractTable(cache, null) {
    /**
     * The CREATE TABLE runs before the index statements because those indexes name the new table's
     * columns. For example, tableIndex 3 creates catalog_lang_links and then runs the statement
     * held in CatalogLangLinksTable.CATALOG_INDEX.
     */
    override fun create() {
        when (tableIndex) {
            0 -> {
                database.execSql("CREATE TABLE assembly_configuration (_id INTEGER PRIMARY KEY,assembly_id INTEGER,location_id INTEGER,override BOOLEAN,filterable BOOLEAN,auto_apply_everywhere BOOLEAN,auto_add BOOLEAN,removable BOOLEAN,rotatable BOOLEAN,allow_parent_rotation BOOLEAN,allow_shade_panel BOOLEAN,m_t BOOLEAN,l_t_s_t BOOLEAN )")
                database.execSql("CREATE INDEX assembly_configuration_assembly_id_idx ON assembly_configuration(assembly_id ASC)")
                database.execSql("CREATE INDEX assembly_configuration_location_id_idx ON assembly_configuration(location_id ASC)")
            }
            1 -> {
                database.execSql("CREATE TABLE assembly_link (_id INTEGER PRIMARY KEY,assembly_id INTEGER,location_id INTEGER,accessory_id INTEGER )")
                // This composite index puts location_id first, so it serves lookups by location
                // alone as well as by location and assembly together.
                database.execSql("CREATE INDEX assembly_link_location_idassembly_id_idx ON assembly_link(location_id, assembly_id)")
                database.execSql("CREATE INDEX assembly_link_accessory_id_idx ON assembly_link(accessory_id ASC)")
            }
            2 -> {
                database.execSql("CREATE TABLE catalog_configurations (_id INTEGER PRIMARY KEY,catalog_id INTEGER,currency TEXT,cart_url TEXT )")
            }
            3 -> {
                database.execSql("CREATE TABLE catalog_lang_links (_id INTEGER PRIMARY KEY,catalog_id INTEGER,lang_id INTEGER,fallback_lang_id INTEGER )")
                database.execSql(CatalogLangLinksTable.CATALOG_INDEX)
            }
            4 -> {
                database.execSql("CREATE TABLE category_capture_links (_id INTEGER PRIMARY KEY,category_id INTEGER,capture_id INTEGER )")
                database.execSql("CREATE INDEX category_capture_links_category_id_idx ON category_capture_links(category_id ASC)")
                database.execSql("CREATE INDEX category_capture_links_capture_id_idx ON category_capture_links(capture_id ASC)")
            }
            5 -> {
                database.execSql("CREATE TABLE tag_links (_id INTEGER PRIMARY KEY,tag_id INTEGER,taggable_id INTEGER,taggable_type TEXT )")
                database.execSql(TagLinksTable.TAGGABLE_INDEX)
                database.execSql(TagLinksTable.TAG_INDEX)
            }
            6 -> {
                database.execSql("CREATE TABLE videos (_id INTEGER PRIMARY KEY,c_id INTEGER,name VARCHAR,ref VARCHAR,pos INTEGER )")
            }
            else -> {
                database.execSql("CREATE TABLE shade_cat_links (_id INTEGER PRIMARY KEY,part_cat_id INTEGER,part_id INTEGER )")
                database.execSql(ShadeCategoryLinksTable.SHADE_CATEGORY_INDEX)
            }
        }
    }

    /**
     * When dropTable is true, IF EXISTS makes the drop succeed even if the table was never
     * created. Otherwise the name goes to database.update with a null second argument.
     */
    override fun clearTable(dropTable: Boolean) {
        val tableName: String
        tableName = when (tableIndex) {
            0 -> "assembly_configuration"
            1 -> "assembly_link"
            2 -> "catalog_configurations"
            3 -> "catalog_lang_links"
            4 -> "category_capture_links"
            5 -> "tag_links"
            6 -> "videos"
            else -> "shade_cat_links"
        }
        if (dropTable) database.execSql("DROP TABLE IF EXISTS $tableName") else database.update(tableName, null)
    }

    /**
     * The call argument is not read. Each emitted RawRecord becomes one TableData, in emission
     * order, when the Flowable is subscribed.
     */
    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> {
        return when (tableIndex) {
            0 -> content.map { data: RawRecord -> mapAssemblyConfiguration(data) }
            1 -> content.map { data: RawRecord -> mapAssemblyLink(data) }
            2 -> content.map { data: RawRecord -> mapCatalogConfigurations(data) }
            3 -> content.map { data: RawRecord -> mapCatalogLangLinks(data) }
            4 -> content.map { data: RawRecord -> mapCategoryCaptureLinks(data) }
            5 -> content.map { data: RawRecord -> mapTagLinks(data) }
            6 -> content.map { data: RawRecord -> mapVideos(data) }
            else -> content.map { data: RawRecord -> mapShadeCategoryLinks(data) }
        }
    }

    /**
     * This must return the same name as clearTable for each index, since both describe the same
     * table.
     */
    override val tableName: String
        get() = when (tableIndex) {
            0 -> "assembly_configuration"
            1 -> "assembly_link"
            2 -> "catalog_configurations"
            3 -> "catalog_lang_links"
            4 -> "category_capture_links"
            5 -> "tag_links"
            6 -> "videos"
            else -> "shade_cat_links"
        }

    /**
     * No index of this class reports linked tables.
     */
    override fun getLinkedTables(): List<Pair2<String, String>> = emptyList()

    /**
     * Every mapper casts its result with as, so a result that is not TableData throws
     * ClassCastException and ends the mapped Flowable with an error.
     */
    private fun mapAssemblyConfiguration(data: RawRecord): TableData = EntityMapper.ASSEMBLY_CONFIGURATION_ROW.apply(data) as TableData

    private fun mapAssemblyLink(data: RawRecord): TableData = EntityMapper.ASSEMBLY_LINK_ROW.apply(data) as TableData

    private fun mapCatalogConfigurations(data: RawRecord): TableData = EntityMapper.CATALOG_CONFIGURATION_ROW.apply(data) as TableData

    private fun mapCatalogLangLinks(data: RawRecord): TableData = EntityMapper.CATALOG_LANG_LINK_ROW.apply(data) as TableData

    private fun mapCategoryCaptureLinks(data: RawRecord): TableData = EntityMapper.CATEGORY_CAPTURE_LINK_ROW.apply(data) as TableData

    /**
     * Tag links are mapped by a CallbackDispatcher built from this table and the number 14, not by
     * an EntityMapper constant like the other tables.
     */
    private fun mapTagLinks(data: RawRecord): TableData = CallbackDispatcher(this, 14).apply(data) as TableData

    private fun mapVideos(data: RawRecord): TableData = EntityMapper.VIDEO_ROW.apply(data) as TableData

    private fun mapShadeCategoryLinks(data: RawRecord): TableData = EntityMapper.SHADE_CATEGORY_LINK_ROW.apply(data) as TableData

    companion object {
        @JvmField
        val VERSION = 0
    }
}
