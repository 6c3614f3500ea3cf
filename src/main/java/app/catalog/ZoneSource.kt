package app.catalog

import app.datalayer.Cursor2
import com.talrerel.quadenix.core.model.enums.SortingOrder

/** The queries of table ZoneCache. */
interface ZoneSource {
    fun selectZones(fileableType: String, fileableIds: Collection<Long>, dressingIds: Collection<Long>, order: SortingOrder): Cursor2
    fun selectByDressings(dressingIds: Collection<Long>): Cursor2

    /** Deletes the zones no zone link refers to. */
    fun deleteAll()
}
