/*
 * Declares the assembly themes' price and theme queries, both returning a Cursor2, plus removal of
 * orphan themes.
 */
package app.database.contracts

import app.datalayer.Cursor2
import com.talrerel.quadenix.core.model.enums.SortingOrder

/** The queries of table AssemblyThemesTable. */
interface ThemeTable {
    fun removeOrphanThemes()
    fun queryPrices(assemblyId: Long): Cursor2
    fun queryThemes(themeId: Long?, assemblyId: Long, isDefault: Boolean, sorting: SortingOrder): Cursor2
}
