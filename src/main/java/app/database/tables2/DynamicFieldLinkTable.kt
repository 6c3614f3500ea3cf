/*
 * Holds one ascending composite index on dynamic_field_link, ordered fieldable_type then
 * fieldable_id.
 */
package app.database.tables2

import app.datalayer.sql.SqlQuery
import app.datalayer.sql.IndexSql

internal object DynamicFieldLinkTable {

    val FIELDABLE_INDEX =
        IndexSql.createIndex("dynamic_field_link", SqlQuery.SortDirection.ASC, "fieldable_type", "fieldable_id")


}
