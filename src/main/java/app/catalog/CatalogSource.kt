package app.catalog

import app.datalayer.Cursor2
import kotlin.Pair as Pair2

/** The queries of table CatalogCache. */
interface CatalogSource {
    /** The table whose id selects the catalog. */
    enum class CatalogForeignKey {
        CATEGORIES,
    }

    fun selectCatalogs(id: Long?, foreignKeyPair: Pair2<CatalogSource.CatalogForeignKey, Long>?): Cursor2
    fun selectConfigurations(id: Long): Cursor2
}
