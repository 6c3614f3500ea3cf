package app.database.tables2

import app.datalayer.sql.SqlQuery
import app.datalayer.sql.IndexSql

/**
 * Taggable lookups go through type then id; tag lookups use the separate index.
 */
object TagLinksTable {

    // Defines an index for taggables
    val TAGGABLE_INDEX =
        IndexSql.createIndex("tag_links", SqlQuery.SortDirection.ASC, "taggable_type", "taggable_id")

    // Defines an index for tags
    val TAG_INDEX =
        IndexSql.createIndex("tag_links", SqlQuery.SortDirection.ASC, "tag_id")

}
