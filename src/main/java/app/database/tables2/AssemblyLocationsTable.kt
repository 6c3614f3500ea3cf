/*
 * Declares two ascending indexes on the assembly_locations table, one on internal_id and one on
 * location_type, both built through IndexSql.
 */
package app.database.tables2

import app.datalayer.sql.SqlQuery
import app.datalayer.sql.IndexSql

// //////////////
// // INDEXES //
// //////////////
internal object AssemblyLocationsTable {
    val INTERNAL_ID_INDEX = IndexSql.createIndex("assembly_locations", SqlQuery.SortDirection.ASC, "internal_id")
    val LOCATION_TYPE_INDEX = IndexSql.createIndex(
        "assembly_locations",
        SqlQuery.SortDirection.ASC,
        "location_type"
    )
}
