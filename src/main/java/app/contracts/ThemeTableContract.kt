package app.contracts

import app.datalayer.Cursor2
import com.talrerel.quadenix.core.model.enums.SortingOrder
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch

/** The queries of table ThemeTable. */
interface ThemeTableContract {
    /** What a query returns: every column (CLASSIC), the ids only, or a count. */
    enum class RequestType {
        CLASSIC,
        FOR_COUNT,
        IDS_ONLY,
    }

    fun selectThemesWithLinks(): Cursor2
    fun selectPricesByDressing(dressingId: Long): Cursor2
    fun searchThemes(themeId: Long?, cc: String?, dressingId: Long, search: ShadeSearch.ShadeSearchOutput, onlyDefaultTheme: Boolean, requestType: RequestType, themesSortingOrder: SortingOrder?): Cursor2
    fun purgeFurnitureLinks()
    fun migrateCcColumn()
}
