package app.database.tables2

import app.datalayer.sql.SqlQuery
import app.datalayer.sql.IndexSql

/**
 * The search index targets shades_cc_search, not the shades table.
 */
internal object ShadesTable {


    // Defines an index for catalog_id
    val CATALOG_INDEX =
        IndexSql.createIndex("shades", SqlQuery.SortDirection.ASC, "catalog_id")

    // Defines an index for search
    val SEARCH_INDEX = IndexSql.createIndex("shades_cc_search", SqlQuery.SortDirection.ASC, "config_choice", "_id")


}
