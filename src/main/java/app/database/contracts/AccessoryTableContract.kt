/*
 * Declares the accessory table's queries and setup calls: an accessory query against a target
 * configuration, part location and compatibility, an assembly-link query for a part instance, and
 * relation and index creation.
 */
package app.database.contracts

import app.datalayer.Cursor2
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration

/** The queries of table AccessoryTable. */
interface AccessoryTableContract {
    fun queryAccessories(accessoryId: Long?, internalReference: String?, configChoice: String?, target: Configuration, partLocation: PartInstance.PartLocation, partCompatibility: PartInstance.PartCompatibility, onlyVisible: Boolean, sorting: SortingOrder): Cursor2
    fun createRelations()
    fun createIndexes()
    fun queryAssemblyLink(accessoryId: Long?, internalReference: String?, scope: String?, instance: PartInstance): Cursor2
}
