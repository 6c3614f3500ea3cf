package datasource

import app.cache.DataCache
import app.storage.Database

/** Where the data layers read from: the catalogue cache and its open database. */
open class DataSource(val cache: DataCache) {
    fun cache(): DataCache = cache

    fun getDatabase(): Database = cache.database!!
}
