package app.database.tables2

import app.datalayer.sql.SqlQuery
import app.datalayer.sql.IndexSql

/**
 * The search index targets accessories_cc_search, not the accessories table.
 */
internal object AccessoriesTable {


    // Defines an index for catalog_id
    val CATALOG_INDEX = IndexSql.createIndex("accessories", SqlQuery.SortDirection.ASC, "catalog_id")

    // Defines an index for search
    val SEARCH_INDEX = IndexSql.createIndex(
        "accessories_cc_search", SqlQuery.SortDirection.ASC, "config_choice", "_id"
    )

}
