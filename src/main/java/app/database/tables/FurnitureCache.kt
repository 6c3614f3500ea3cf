/*
 * Caches the furnitures and their category_links, two tables that are created, cleared and filled
 * together. executeCall feeds every API record through PayloadMapper.FURNITURES, which may yield
 * several rows per record. The two pruning methods delete links whose furniture or category is
 * absent from the cache. Because they compare against the current contents, they give sound
 * results only after furnitures and categories are loaded.
 */
package app.database.tables

import app.cache.DataCache
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.IndexSql
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import app.ralralix.tools.PayloadMapper
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/** The furnitures, and the links putting them in categories. Tables furnitures, category_links. */
class FurnitureCache(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    AbstractTable(source, dataLayerType) {

    override val tableName: String
        get() = "furnitures"

    override fun create() {
        database.execSql("CREATE TABLE furnitures (_id INTEGER PRIMARY KEY,reference TEXT,internal_reference TEXT,name TEXT,short_description TEXT,description TEXT,c_desc TEXT,t_desc TEXT,p_advantages TEXT,url TEXT,comment_number INTEGER,popularity REAL,structure_id INTEGER,dressing_id INTEGER,theme_id INTEGER,assembly_id INTEGER,collection_id INTEGER,price REAL,eco_tax REAL,vat REAL,ecom_c TEXT,ecom REAL,cost_p REAL,st_p REAL,st_em REAL,st_et REAL,st_pr_p REAL,symbols TEXT,x REAL,y REAL,z REAL,x_overall REAL,y_overall REAL,z_overall REAL,left_excess REAL,front_excess REAL,up_excess REAL,diameter REAL,volume REAL,weight REAL,max_load REAL,size TEXT,materials TEXT,colors TEXT,provider_name TEXT,family TEXT,subfamily TEXT,parcel_count INTEGER,parametric_depth_default REAL,parametric_depth_max REAL,parametric_depth_min REAL,parametric_height_default REAL,parametric_height_max REAL,parametric_height_min REAL,parametric_width_default REAL,parametric_width_max REAL,parametric_width_min REAL,parametric_door_max_width REAL,parametric_door_min_width REAL,workspace_x REAL,workspace_y REAL,workspace_z REAL,workspace_offset_x REAL,workspace_offset_y REAL,workspace_offset_z REAL,position REAL,collision_status TEXT,default_product_range INTEGER,catalog_id INTEGER,override_accessories_location_renaming BOOLEAN,override_accessories_zone__renaming BOOLEAN,predefined_project_id INTEGER,classifier TEXT,display_themes BOOLEAN,is_modular BOOLEAN,default_config_id TEXT,tct TEXT,buy BOOLEAN,force_poi BOOLEAN,hl_s_d INTEGER,hl_e_d INTEGER,ref_pattern TEXT,dim_mode TEXT )")
        database.execSql(IndexSql.createIndex("furnitures", SqlQuery.SortDirection.ASC, "catalog_id"))
        database.execSql(IndexSql.createIndex("furnitures", SqlQuery.SortDirection.ASC, "dressing_id"))
        database.execSql(IndexSql.createIndex("furnitures", SqlQuery.SortDirection.ASC, "assembly_id"))
        database.execSql("CREATE TABLE category_links (_id INTEGER PRIMARY KEY,furniture_id INTEGER,category_id INTEGER )")
        // This is a composite index with category_id first, so it serves lookups by category alone
        // as well as by category and furniture together.
        database.execSql(IndexSql.createIndex("category_links", SqlQuery.SortDirection.ASC, "category_id", "furniture_id"))
    }

    /**
     * Both tables are handled here because the inherited clearTable would touch only furnitures.
     * With drop false, the rows are emptied and the structure is kept.
     */
    override fun clearTable(drop: Boolean) {
        if (drop) database.execSql("DROP TABLE IF EXISTS furnitures") else database.update("furnitures", null)
        if (drop) database.execSql("DROP TABLE IF EXISTS category_links") else database.update("category_links", null)
    }

    /**
     * concatMap takes one record's rows at a time, so rows come out in record order even when a
     * record expands to several.
     */
    override fun executeCall(call: ApiCall, content: Flowable<RawRecord>): Flowable<TableData> =
        content.concatMap(PayloadMapper.FURNITURES)

    /**
     * Drops the category links of furnitures no longer in the table. The screenshot generator
     * (generator) works on the rows as they came and keeps them.
     */
    fun applyWallCompatibility(generator: Boolean) {
        // With generator true, nothing is deleted, not even links to furnitures that are gone.
        if (generator) return
        // _id is the INTEGER PRIMARY KEY and is never NULL, so NOT IN needs no NULL filter here.
        // If furnitures is empty, every link is removed.
        database.update("category_links", "furniture_id NOT IN (SELECT _id FROM furnitures)")
    }

    /** Drops the category links to categories no longer in the table. */
    fun mapChains() {
        // Needs categories loaded first, because an empty categories table removes every link.
        // Example: with links to categories 4 and 9 and only category 4 stored, only the link to 4
        // remains.
        database.update("category_links", "category_id NOT IN (SELECT _id FROM categories)")
    }

    companion object {
        @JvmField
        val VERSION = 0
    }
}
