package query

import app.database.contracts.AccessoryTableContract
import app.datalayer.Cursor2
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration

/**
 * The accessory queries of the accessory loader over the accessories table: a listing for a part
 * location keeps the visible accessories only; one asked by id, internal reference or config
 * choice is found even when hidden.
 */
class AccessoryQuery(private val table: AccessoryTableContract) {
    fun buildQuery(
        accessoryId: Long? = null,
        internalReference: String? = null,
        configChoice: String? = null,
        configuration: Configuration,
        location: PartInstance.PartLocation,
        compatibility: PartInstance.PartCompatibility,
        sorting: SortingOrder,
    ): Cursor2 = table.queryAccessories(
        accessoryId, internalReference, configChoice, configuration, location, compatibility,
        accessoryId == null && internalReference == null && configChoice == null, sorting,
    )
}
