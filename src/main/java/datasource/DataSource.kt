package datasource

import app.cache.DataCache
import app.storage.Database

/** Where the data layers read from: the catalogue cache and its open database. */
open class DataSource(val cache: DataCache) {
    fun cache(): DataCache = cache

    fun getDatabase(): Database = cache.database!!

    /** The cache's tables (post-download rewrites go through them). */
    fun dataBase(): DataCache = cache

    /** The queries the accessory layers run. */
    fun database(): DataSource = this

    fun accessoryQuery(): query.AccessoryQuery = query.AccessoryQuery(cache.accessories())

    /** The assembly locations table. */
    fun readable(): app.database.tables.AssemblyLocationTable = cache.assemblyLocations()
}
