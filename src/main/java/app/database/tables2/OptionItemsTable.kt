/*
 * Holds one ascending three-column index on option_items: item_reference, link_type,
 * furniture_reference.
 */
package app.database.tables2

import app.datalayer.sql.SqlQuery
import app.datalayer.sql.IndexSql

object OptionItemsTable {

    val ITEM_INDEX = IndexSql.createIndex(
        "option_items",
        SqlQuery.SortDirection.ASC,
        "item_reference",
        "link_type",
        "furniture_reference"
    )

}
