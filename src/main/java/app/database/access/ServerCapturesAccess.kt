/*
 * Declares the one server capture query, by catalog, category set and sort order.
 */
package app.database.access

import app.datalayer.Cursor2
import com.talrerel.quadenix.core.model.enums.SortingOrder

/** The queries of table ServerCaptureTable. */
interface ServerCapturesAccess {
    fun selectServerCaptures(catalogId: Long?, categoryIds: Set<Long>?, sorting: SortingOrder): Cursor2
}
