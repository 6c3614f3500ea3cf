/*
 * Holds one ascending index on catalog_lang_links.catalog_id, built through IndexSql.
 */
package app.database.tables2

import app.datalayer.sql.SqlQuery
import app.datalayer.sql.IndexSql

internal object CatalogLangLinksTable {


    // Defines an index for catalog_id
    val CATALOG_INDEX =
        IndexSql.createIndex("catalog_lang_links", SqlQuery.SortDirection.ASC, "catalog_id")

}
