/*
 * Declares one query for the items tagged in a catalog, by taggable type and ids, in the given
 * order.
 */
package app.database.contracts

import app.datalayer.Cursor2
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.interfaces.Taggable

/** The queries of table TagsTable. */
interface TagTable {
    fun taggedItems(catalogId: Long?, taggableType: Taggable.TaggableType, taggableIds: Set<Long>, sorting: SortingOrder): Cursor2
}
