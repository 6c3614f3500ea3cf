/*
 * Holds an ascending composite index on themes_cc_s over cc, then _id.
 */
package app.database.tables2

import app.datalayer.sql.SqlQuery
import app.datalayer.sql.IndexSql

public object ThemesCcTable {

    // Defines an index
    val THEME_INDEX = IndexSql.createIndex(
        "themes_cc_s", SqlQuery.SortDirection.ASC, "cc", "_id"
    )

}
