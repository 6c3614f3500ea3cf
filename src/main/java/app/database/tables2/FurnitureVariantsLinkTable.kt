/*
 * Holds an ascending composite index on furniture_variants_link with variant_id leading and
 * furniture_id second.
 */
package app.database.tables2

import app.datalayer.sql.SqlQuery
import app.datalayer.sql.IndexSql

object FurnitureVariantsLinkTable {

    // Defines an index for variants
    val VARIANT_INDEX = IndexSql.createIndex(
        "furniture_variants_link", SqlQuery.SortDirection.ASC, "variant_id",
        "furniture_id"
    )

}
