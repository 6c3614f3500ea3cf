/*
 * Keeps accessory rows plus a side table, accessories_cc_search, that pairs an accessory _id with
 * a config_choice name, and reads them through queries built with SqlQuery. queryAccessories and
 * queryAssemblyLink both rely on addAssemblyJoins. That method ties accessories to assembly_link
 * for one part's target and container ids, then to assembly_locations, and to
 * accessories_cc_search only when a choice name is given. create sets up both tables and their
 * indexes. createRelations prunes rows that lost their parent, and clear either drops both tables
 * or updates them.
 */
package app.accessories

import app.cache.DataCache
import app.database.contracts.AccessoryTableContract
import app.database.tables.AbstractTable
import app.database.tables2.AccessoriesTable
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry
import app.catalog.ui.EntityMapper
import kotlin.Pair as Couple
import io.reactivex.rxjava3.core.Observable
import app.datalayer.Cursor2.ColumnType.BIG_DECIMAL
import app.datalayer.Cursor2.ColumnType.BOOLEAN
import app.datalayer.Cursor2.ColumnType.LONG
import app.datalayer.Cursor2.ColumnType.STRING
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.TableData
import app.util2.AppHelpers
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall

/**
 * Table used to store all accessories related data.
 */
class AccessoryTable(
    cache: DataCache,
    dataSourceType: DataLayerRegistry.DataLayerType?
) : AbstractTable(cache, dataSourceType), AccessoryTableContract {
  /**
   * Returns a cursor over the accessories columns plus the matched assembly location's _id and
   * internal_id. The ColumnType list opens with the accessories columns in the order create
   * declares them (_id LONG, name STRING, then price and ecotax BIG_DECIMAL). A change to the
   * schema or to the select therefore needs a matching change in that list.
   */
  override fun queryAccessories(
      accessoryId: Long?,
      internalReference: String?,
      configChoice: String?,
      target: Configuration,
      partLocation: PartInstance.PartLocation,
      partCompatibility: PartInstance.PartCompatibility,
      onlyVisible: Boolean,
      sorting: SortingOrder
  ): Cursor2 {
    val call = SqlQuery.factory.create(2000)
    call.select("accessories", true)
    call.whereParentId(partLocation.parentId)
    call.select("assembly_locations", false, "_id", "internal_id")
    call.from("accessories")
    // The PartInstance built here only carries partLocation and partCompatibility into the joins.
    // A null configChoice leaves out the config-choice join, so accessories under every choice are
    // returned.
    addAssemblyJoins(
        call,
        instance = PartInstance.from(null, partLocation, partCompatibility),
        scope = configChoice
    )
    // Both id filters are optional, and null skips that filter. When both are given, a row must
    // match the id and the internal reference.
    if (accessoryId != null) {
      call.whereEquals("accessories", "_id", accessoryId)
    }
    if (internalReference != null) {
      call.whereStringEquals("accessories", "internal_reference", internalReference)
    }
    // For example, PRICE_DSC orders by price from highest to lowest. Any SortingOrder not listed
    // falls back to name ascending, the same as NAME_ASC.
    when (sorting) {
      SortingOrder.POSITION -> call.orderBy("accessories", "position", SqlQuery.SortDirection.ASC)
      SortingOrder.PRICE_ASC -> call.orderBy("accessories", "price", SqlQuery.SortDirection.ASC)
      SortingOrder.PRICE_DSC -> call.orderBy("accessories", "price", SqlQuery.SortDirection.DESC)
      SortingOrder.NAME_ASC -> call.orderBy("accessories", "name", SqlQuery.SortDirection.ASC)
      SortingOrder.NAME_DSC -> call.orderBy("accessories", "name", SqlQuery.SortDirection.DESC)
      else -> call.orderBy("accessories", "name", SqlQuery.SortDirection.ASC)
    }
    return database.query(
        call.toString(),
        LONG,
        STRING,
        STRING,
        STRING,
        BIG_DECIMAL,
        BIG_DECIMAL,
        LONG,
        STRING,
        STRING,
        BIG_DECIMAL,
        STRING,
        STRING,
        BOOLEAN,
        BIG_DECIMAL,
        BIG_DECIMAL,
        BIG_DECIMAL,
        BIG_DECIMAL,
        BIG_DECIMAL,
        BIG_DECIMAL,
        BIG_DECIMAL,
        BIG_DECIMAL,
        BIG_DECIMAL,
        LONG,
        STRING,
        STRING,
        BOOLEAN,
        STRING,
        BOOLEAN,
        BOOLEAN,
        STRING,
        STRING,
        STRING,
        BOOLEAN,
        BOOLEAN,
        BOOLEAN,
        BIG_DECIMAL,
        STRING,
        BIG_DECIMAL,
        BIG_DECIMAL,
        BIG_DECIMAL,
        BIG_DECIMAL,
        BIG_DECIMAL,
        BIG_DECIMAL,
        BOOLEAN,
        STRING,
        STRING,
        STRING,
        STRING,
        STRING,
        LONG,
        LONG,
        STRING
    )
  }

  /**
   * @param scope Configuration choice name to match, or null for no filter.
   */
  fun addAssemblyJoins(
      call: SqlQuery,
      instance: PartInstance,
      scope: String?
  ) {
    // Besides matching assembly_link.accessory_id to accessories._id, the join requires
    // location_id to equal the compatibility's targetId and assembly_id to equal its containerId.
    // Only accessories linked to that location in that container stay in the result.
    val linkAssemblyToAccessory = SqlQuery.JoinClause("assembly_link", "accessory_id", "accessories", "_id")
    linkAssemblyToAccessory.addCondition("assembly_link", "location_id", instance.compatibility().targetId)
    linkAssemblyToAccessory.addCondition("assembly_link", "assembly_id", instance.compatibility().containerId)

    // Assemblies
    call.join(linkAssemblyToAccessory)

    // Match with assembly link
    call.join(
        SqlQuery.JoinClause("assembly_locations", "_id", "assembly_link", "location_id"))

    // Match with config choice name
    if (scope != null) {
      // The accessory is kept only if accessories_cc_search has a row with its _id whose
      // config_choice equals scope as a string.
      val joinConfigChoice = SqlQuery.JoinClause(
          "accessories_cc_search", "_id", "accessories", "_id")
      joinConfigChoice.addStringCondition("accessories_cc_search", "config_choice", scope)
      call.join(joinConfigChoice)
    }
  }

  /**
   * The same literal name is used in the queries, in create and in clear.
   */
  override val tableName: String get() {
    return "accessories"
  }

  /**
   * The order of columns declared here is the order the ColumnType list in queryAccessories
   * follows. position, price and name are the columns that sorting uses.
   */
  override fun create() {
    // Create accessories table
    database.execSql("CREATE TABLE accessories (_id INTEGER PRIMARY KEY,name VARCHAR,description VARCHAR,categories VARCHAR,price REAL,ecotax REAL,catalog_id INTEGER,reference VARCHAR,internal_reference VARCHAR,surface REAL,opacity_style VARCHAR,rotation_style VARCHAR,incremental_anchor_id VARCHAR,x REAL,y REAL,z REAL,volume_checker_x REAL,volume_checker_y REAL,volume_checker_z REAL,volume_checker_offset_x REAL,volume_checker_offset_y REAL,volume_checker_offset_z REAL,position INTEGER,family TEXT,classifier TEXT,is_modular BOOLEAN,config_choice TEXT,is_empty BOOLEAN,is_business BOOLEAN,m_name TEXT,m_c_ref TEXT,ref_pattern TEXT,v_in_r BOOLEAN,incl_in_dim BOOLEAN,ext_clic BOOLEAN,vat REAL,ecom_c TEXT,ecom REAL,cost_p REAL,st_p REAL,st_et REAL,st_em REAL,st_pr_p REAL,is_select BOOLEAN,subfamily TEXT,t_desc TEXT,c_desc TEXT,p_advantages TEXT,weight TEXT )")

    database.execSql(AccessoriesTable.CATALOG_INDEX)

    // Create config choice join table for accessories
    database.execSql("CREATE TABLE accessories_cc_search (_id INTEGER,config_choice TEXT);")
    // accessories_cc_search is declared without a primary key, so one accessory _id can appear on
    // several rows, one per config choice.
    database.execSql(AccessoriesTable.SEARCH_INDEX)
  }

  /**
   * Each pass selects the _id of rows whose left-joined partner has a null _id, which is the
   * no-match test, and hands them to deleteOrphanRows. The order matters. For example, a link L
   * joining accessory A to an assembly with no furnitures row is removed in the first pass. The
   * third pass then finds A with no link left and removes it. The last pass clears links whose
   * accessory is gone.
   */
  override fun createRelations() {
    // Delete all assembly_link that don't have a parent assembly
    var call = SqlQuery.factory.create(200)
    call.select("assembly_link", true, "_id")
    call.from("assembly_link")
    call.leftJoin(SqlQuery.JoinClause("furnitures", "assembly_id", "assembly_link", "assembly_id"))
    call.whereEquals("furnitures", "_id", null)
    AppHelpers.deleteOrphanRows(database, "assembly_link", call)

    // Delete all orphaned assembly configurations
    call = SqlQuery.factory.create(200)
    call.select("assembly_configuration", true, "_id")
    call.from("assembly_configuration")
    call.leftJoin(SqlQuery.JoinClause("furnitures", "assembly_id", "assembly_configuration", "assembly_id"))
    call.whereEquals("furnitures", "_id", null)
    AppHelpers.deleteOrphanRows(database, "assembly_configuration", call)

    // Delete all orphaned accessories
    call = SqlQuery.factory.create(200)
    call.select("accessories", true, "_id")
    call.from("accessories")
    call.leftJoin(SqlQuery.JoinClause("assembly_link", "accessory_id", "accessories", "_id"))
    call.whereEquals("assembly_link", "_id", null)
    AppHelpers.deleteOrphanRows(database, "accessories", call)

    // Delete all orphaned assembly links
    call = SqlQuery.factory.create(200)
    call.select("assembly_link", true, "_id")
    call.from("assembly_link")
    call.leftJoin(SqlQuery.JoinClause("accessories", "_id", "assembly_link", "accessory_id"))
    call.whereEquals("accessories", "_id", null)
    AppHelpers.deleteOrphanRows(database, "assembly_link", call)
  }

  /**
   * Passes accessories, accessories_cc_search and the config_choice column to refreshLinkedRows.
   * config_choice is the column the scope join in addAssemblyJoins matches on.
   */
  override fun createIndexes() {
    AppHelpers.refreshLinkedRows(this, "accessories", "accessories_cc_search", "config_choice")
  }

  /**
   * Uses the same joins as queryAccessories, but the id filter is applied to
   * assembly_link.accessory_id. The selected link ids are wrapped so the returned cursor holds a
   * single BOOLEAN column rather than the rows.
   */
  override fun queryAssemblyLink(
      accessoryId: Long?,
      internalReference: String?,
      scope: String?,
      instance: PartInstance
  ): Cursor2 {
    val call = SqlQuery.factory.create(200)
    call.select("assembly_link", true, "_id")
    call.from("accessories")
    addAssemblyJoins(
        call,
        instance,
        scope = scope
    )
    if (accessoryId != null) {
      call.whereEquals("assembly_link", "accessory_id", accessoryId)
    }
    if (internalReference != null) {
      call.whereStringEquals("accessories", "internal_reference", internalReference)
    }

    // Wrap the query so that it returns a single boolean column
    val booleanCall = SqlQuery.factory.create(300)
    val c = SqlQuery.factory.create(300)
    c.subquery(call, 1, 0)
    booleanCall.wrap(c, "INTEGER")
    return this.database.query(
        booleanCall.toString(),
        BOOLEAN
    )
  }

  /**
   * Reports that this table has no linked tables.
   */
  override fun getLinkedTables(): List<Couple<String, String>> {
    return emptyList()
  }

  /**
   * Maps each raw record to one TableData through EntityMapper.ACCESSORY_ROW, keeping the stream's
   * order and count.
   */
  override fun parseContent(
      call: ApiCall,
      content: Observable<RawRecord>
  ): Observable<TableData> {
    return content.map(EntityMapper.ACCESSORY_ROW)
  }

  /**
   * With removeEntries true, both tables are dropped with their schema. After that, queries
   * against them fail until create runs again. With false, each table is passed to database.update
   * with null, and the tables themselves remain.
   */
  override fun clear(removeEntries: Boolean) {
    if (removeEntries) {
      database.execSql("DROP TABLE IF EXISTS " + "accessories")
    } else {
      database.update("accessories", null)
    }
    if (removeEntries) {
      database.execSql("DROP TABLE IF EXISTS " + "accessories_cc_search")
    } else {
      database.update("accessories_cc_search", null)
    }
  }

  companion object {
    /**
     * Schema version of this table, currently 0.
     */
    const val version: Int = 0
  }
}
