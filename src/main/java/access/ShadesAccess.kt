package access

import app.datalayer.Cursor2
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch

/** The queries of table ShadeTable. */
interface ShadesAccess {
    /** What a query returns: every column (CLASSIC), the ids only, or a count. */
    enum class RequestType {
        CLASSIC,
        FOR_COUNT,
        IDS_ONLY,
    }

    fun populateSearchTable()
    fun buildSearchRequest(shadeId: Long?, internalReference: String?, configChoice: String?, target: Configuration, instance: PartInstance, shadeSearch: ShadeSearch.ShadeSearchOutput, requestType: RequestType, sorting: SortingOrder): Cursor2
    fun deleteDressingLinks()
    fun hasDressingShade(shadeId: Long?, internalReference: String?, configChoice: String?, partInstance: PartInstance?): Cursor2
}
