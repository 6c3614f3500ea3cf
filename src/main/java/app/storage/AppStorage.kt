package app.storage

import app.database.tables.CompanyTable
import app.cache.DataCacheContract as CacheStore
import app.cache.DataCache as TableCache
import services.Bookmarks
import services.Cart
import services.ServiceRegistry

class AppStorage {
    /**
     * Read once at construction, so the AppContext instance must exist before an AppStorage is
     * created.
     */
    val cache: TableCache = AppContext.Cache
    private val registry: ServiceRegistry = AppContext.Registry

    companion object {
        var instance: AppStorage? = null

        /**
         * Each getter casts the stored object; a value of another type throws ClassCastException.
         */
        val bookmarks: Bookmarks
            get() = instance!!.registry.get(ServiceRegistry.Service.BOOKMARKS) as Bookmarks

        val cart: Cart
            get() = instance!!.registry.get(ServiceRegistry.Service.CART) as Cart

        val companies: CompanyTable
            get() = instance!!.cache.getOrCreate(TableCache.CacheType.COMPANIES) as CompanyTable

        @JvmStatic
        fun getCompanyTable(): CompanyTable = companies

        @JvmStatic
        fun companies(): CompanyTable = companies

        val cacheStore: CacheStore
            get() = instance!!.cache
    }
}
