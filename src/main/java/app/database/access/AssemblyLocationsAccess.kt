/*
 * Declares three assembly location queries, each returning a Cursor2: one by internal-id prefix,
 * categories, assemblies and order, one for fileables, one for ids only.
 */
package app.database.access

import app.datalayer.Cursor2
import com.talrerel.quadenix.core.model.enums.SortingOrder

/** The queries of table AssemblyLocationTable. */
interface AssemblyLocationsAccess {
    fun selectAssemblyLocations(internalIdPrefix: String?, categoryIds: Collection<Long>?, assemblyIds: Collection<Long>?, order: SortingOrder?): Cursor2
    fun selectAssemblyLocationsForFileables(internalIdPrefix: String?, fileableIds: Collection<Long>): Cursor2
    fun selectAssemblyLocationIds(assemblyIds: Collection<Long>?): Cursor2
}
