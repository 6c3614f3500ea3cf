package app.contracts

import app.datalayer.Cursor2

/** The queries of table AssemblyThemeLinkTable. */
interface AssemblyThemeLinkContract {
    fun selectAccessoriesByTheme(themeId: Long): Cursor2
    fun purgeOrphanLinks()
}
