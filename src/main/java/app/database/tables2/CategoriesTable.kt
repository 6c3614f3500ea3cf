/*
 * Declares three single-column ascending indexes on the categories table, on parent_id, catalog_id
 * and main_category, each built through IndexSql.
 */
package app.database.tables2

import app.datalayer.sql.SqlQuery
import app.datalayer.sql.IndexSql

internal object CategoriesTable {



    val PARENT_INDEX = IndexSql.createIndex("categories", SqlQuery.SortDirection.ASC, "parent_id")
    val CATALOG_INDEX = IndexSql.createIndex("categories", SqlQuery.SortDirection.ASC, "catalog_id")
    val MAIN_CATEGORY_INDEX = IndexSql.createIndex(
        "categories",
        SqlQuery.SortDirection.ASC,
        "main_category"
    )

}
