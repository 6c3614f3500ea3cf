package datastore

import app.cache.DataCacheContract
import services.ServiceRegistry

/** The downloaded catalogue's tables. */
typealias CacheAccess = DataCacheContract

/** The user's data services (bookmarks, cart). */
typealias RegistryAccess = ServiceRegistry

/** Where the app's storage is reached from. */
interface StorageContext {
    val cacheAccess: CacheAccess
    val registryAccess: RegistryAccess
}
