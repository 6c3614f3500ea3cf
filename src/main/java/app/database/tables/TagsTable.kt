/*
 * Stores catalog tags in the tags table and answers which tags are attached to given items.
 * taggedItems joins tags with tag_links on tag_id, narrows the links by taggable type and optional
 * ids, and then applies an optional catalog filter and a sort. parseContent maps API records
 * through PayloadMapper.TAGS. create must have run before taggedItems is called.
 */
package app.database.tables

import app.cache.DataCache
import app.datalayer.Cursor2
import app.datalayer.DataLayerRegistry.DataLayerType
import io.reactivex.rxjava3.core.Observable
import app.ralralix.tools.PayloadMapper
import app.datalayer.Cursor2.ColumnType
import app.datalayer.sql.RawRecord
import app.datalayer.sql.SqlQuery
import app.datalayer.sql.SqlQuery.JoinClause
import app.datalayer.sql.TableData
import kotlin.Pair as Pair2
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.interfaces.Taggable
import com.talrerel.quadenix.core.model.objects.runtime.api.ApiCall
import app.database.contracts.TagTable

class TagsTable(
  source: DataCache,
  dataLayerType: DataLayerType?
) : AbstractTable(source = source, dataLayerType = null), TagTable {

  override val tableName = "tags"

  override fun create() {
    database.execSql("CREATE TABLE $tableName (_id INTEGER PRIMARY KEY,name VARCHAR,catalog_id INTEGER,position INTEGER )")
    database.execSql("CREATE INDEX ${tableName}_catalog_id_idx ON $tableName(catalog_id ASC)")
  }

  override fun parseContent(
    call: ApiCall,
    content: Observable<RawRecord>): Observable<TableData> =
    content.map(PayloadMapper.TAGS)

  override fun clear(drop: Boolean) {
    if (drop) database.execSql("DROP TABLE IF EXISTS $tableName") else database.update(tableName, null)
  }

  /**
   * Produces one row per matching link, so a tag linked to three items appears three times, each
   * with a different taggable_id.
   */
  override fun taggedItems(
      catalogId: Long?,
      taggableType: Taggable.TaggableType,
      taggableIds: Set<Long>,
      sorting: SortingOrder
  ): Cursor2 {
    val selectQuery = SqlQuery.create(300)

    // Five columns are selected, four from tags and taggable_id from tag_links, matching the five
    // ColumnType values passed to database.query.
    selectQuery.select(tableName, true, "_id", "name", "catalog_id", "position")
    selectQuery.select("tag_links", false, "taggable_id")
    selectQuery.from(tableName)
    val joinClause = JoinClause("tag_links", "tag_id", tableName, "_id")
    val whereClause = "taggable_type"
    // The taggable type is compared through taggableType.dbValue, not the enum itself.
    joinClause.whereEquals("tag_links", whereClause, taggableType.dbValue)
    // An empty set adds no IN condition, so items of the given type are not narrowed by id.
    if (taggableIds.isNotEmpty()) {
      joinClause.whereIn("tag_links", "taggable_id", taggableIds)
    }
    selectQuery.addJoin(joinClause)
    // A null catalogId returns tags from every catalog.
    catalogId?.let {
      selectQuery.where(tableName, "catalog_id", it)
    }
    when (sorting) {
      SortingOrder.POSITION -> selectQuery.orderBy(tableName, "position", SqlQuery.SortDirection.ASC)
      SortingOrder.NAME_DSC -> selectQuery.orderBy(tableName, "name", SqlQuery.SortDirection.DESC)
      else -> selectQuery.orderBy(tableName, "name", SqlQuery.SortDirection.ASC)
    }
    // This name-ascending key is added after the chosen order, so for POSITION, tags with equal
    // position come out by name.
    selectQuery.orderBy(tableName, "name", SqlQuery.SortDirection.ASC)
    return database.query(
      selectQuery.toString(),
      ColumnType.LONG,
      ColumnType.STRING,
      ColumnType.LONG,
      ColumnType.INT,
      ColumnType.LONG)
  }

  override fun linkedTables(): List<Pair2<String, String>> = emptyList()

  companion object {
    const val VERSION = 0
  }
}
