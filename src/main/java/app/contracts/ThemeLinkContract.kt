package app.contracts

import app.datalayer.Cursor2

/** The queries of table ThemeLinkTable. */
interface ThemeLinkContract {
    /** What a query returns: every column (CLASSIC), the ids only, or a count. */
    enum class RequestType {
        CLASSIC,
        SHADE_IDS_ONLY,
    }

    fun selectShadesByThemes(themeIds: Collection<Long>, requestType: RequestType): Cursor2
    fun purgeOrphanLinks()
}
