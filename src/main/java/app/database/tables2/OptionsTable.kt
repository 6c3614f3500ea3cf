/*
 * Holds one ascending index on options over option_item_id, variant_ref and shade_refs, in that
 * order.
 */
package app.database.tables2

import app.datalayer.sql.SqlQuery
import app.datalayer.sql.IndexSql

object OptionsTable {

    // Defines an index
    val OPTION_INDEX = IndexSql.createIndex(
        "options", SqlQuery.SortDirection.ASC, "option_item_id", "variant_ref",
        "shade_refs"
    )


}
