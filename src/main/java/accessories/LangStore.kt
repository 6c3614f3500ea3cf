package accessories

import app.datalayer.Cursor2
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.SqlQuery

/** Layer of the languages (table langs). */
class LangStore(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** Rows (id, code) of the given languages. */
    fun namesByIds(ids: Set<Long>): Cursor2 {
        val query = SqlQuery.create(100)
        query.select("langs", false, "_id", "code")
        query.from("langs")
        query.whereIn("langs", "_id", ids)
        return dataLayer.dataSource.getDatabase().query(query.toString(), Cursor2.ColumnType.LONG, Cursor2.ColumnType.STRING)
    }

    /** Rows (language id, link id) of the languages a catalog is translated in (catalog_lang_links). */
    fun languagesForCatalog(catalogId: Long): Cursor2 {
        val query = SqlQuery.create(100)
        query.select("catalog_lang_links", false, "lang_id", "_id")
        query.from("catalog_lang_links")
        query.whereLong("catalog_lang_links", "catalog_id", catalogId)
        return dataLayer.dataSource.getDatabase().query(query.toString(), Cursor2.ColumnType.LONG, Cursor2.ColumnType.LONG)
    }
}
