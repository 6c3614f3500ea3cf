/*
 * Holds an ascending composite index on fur_vid_link, v_id first, then f_id.
 */
package app.database.tables2

import app.datalayer.sql.SqlQuery
import app.datalayer.sql.IndexSql

object FurVidLinkTable {

    // Defines an index
    val VID_INDEX = IndexSql.createIndex(
        "fur_vid_link", SqlQuery.SortDirection.ASC, "v_id",
        "f_id"
    )

}
