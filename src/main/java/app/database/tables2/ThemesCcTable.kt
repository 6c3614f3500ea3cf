package app.database.tables2

import app.database.query.SqlQuery
import app.database.sql.IndexSql

/**
 * cc leads, so the index serves lookups by cc with _id ordered.
 */
public object ThemesCcTable {

    // Defines an index
    val THEME_INDEX = IndexSql.createIndex(
        "themes_cc_s", SqlQuery.SortDirection.ASC, "cc", "_id"
    )

}
