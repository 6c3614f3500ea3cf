/*
 * Gives the app access to its stored data: bookmarks, cart and company table. It copies the
 * current AppContext's cache and registry when constructed, so AppContext.instance must be set
 * before an AppStorage is created. Every companion accessor goes through the lateinit instance, so
 * that instance must be assigned before any of them is read.
 */
package app.storage

import app.database.tables.CompanyTable
import app.cache.DataCacheContract as CacheStore
import app.cache.DataCache as TableCache
import services.Bookmarks
import services.Cart
import services.ServiceRegistry

class AppStorage {
    val cache: TableCache = AppContext.Cache
    val registry: ServiceRegistry = AppContext.Registry

    /** The ids of the bookmarked furnitures (bookmarks table), by bookmark order. */
    fun streamAll(): io.reactivex.rxjava3.core.Flowable<Long> = io.reactivex.rxjava3.core.Flowable.defer {
        // The block inside defer runs again on each subscription. It reads all ids into a list
        // first, so use closes the cursor before any id is emitted.
        val database = cache.database!!
        bookmarks.create(database)
        val ids = ArrayList<Long>()
        database.query("SELECT item_id FROM bookmarks ORDER BY _id", app.datalayer.Cursor2.ColumnType.LONG)
            .use { c -> while (c.moveToNext()) ids += c.getLong(0) }
        io.reactivex.rxjava3.core.Flowable.fromIterable(ids)
    }

    /** Empties the cache (all of it when [isRefresh], else [cacheType]); its errors go to [callback]. */
    fun createWithErrorCallback(isRefresh: Boolean, cacheType: TableCache.CacheType?, callback: app.generic.ErrorCallback<in Throwable>) =
        cache.createWithErrorCallback(isRefresh, cacheType) { callback.call(it) }

    fun findCompany(catalog: com.talrerel.quadenix.core.model.objects.server.Catalog) = companies.findCompany(catalog)

    companion object {
        lateinit var instance: AppStorage

        // Each read looks the service up in the registry again and casts the result. A registry
        // entry of another type throws ClassCastException.
        val bookmarks: Bookmarks
            get() = instance!!.registry.get(ServiceRegistry.Service.BOOKMARKS) as Bookmarks

        val cart: Cart
            get() = instance!!.registry.get(ServiceRegistry.Service.CART) as Cart

        // getOrCreate builds the companies table on first access. Later reads reuse the same
        // entry.
        val companies: CompanyTable
            get() = instance!!.cache.getOrCreate(TableCache.CacheType.COMPANIES) as CompanyTable

        @JvmStatic
        fun getCompanyTable(): CompanyTable = companies

        @JvmStatic
        fun companies(): CompanyTable = companies

        /** The user's data services and the cart. */
        @get:JvmName("registryInstance")
        val registry: ServiceRegistry
            get() = instance!!.registry

        @JvmStatic
        fun registry(): ServiceRegistry = registry

        /** The storage in use. */
        @JvmName("storage")
        fun getInstance(): AppStorage = instance

        fun getRegistry(): ServiceRegistry = registry

        val cacheStore: CacheStore
            get() = instance!!.cache
    }
}
