/*
 * Holds one table cache, one service registry and one script runner per context, and exposes the
 * cache and registry both through the StorageContext accessors and through companion properties
 * that read a shared static instance.
 */
package app.storage

import app.cache.DataCache as TableCache
import app.ralralix.ScriptRunner
import datastore.CacheAccess
import datastore.RegistryAccess
import datastore.StorageContext
import services.ServiceRegistry

class AppContext(private val listener: ResetListener) : StorageContext {
    private val cache = TableCache()
    private val registry = ServiceRegistry()

    override val cacheAccess: CacheAccess
        get() = cache
    override val registryAccess: RegistryAccess
        get() = registry

    fun getListener(): ResetListener = listener

    /** Runs the scripts the user loads from a file (RalralixFragment). */
    private val scriptRunner = ScriptRunner()

    fun ralralix(): ScriptRunner = scriptRunner

    companion object {
        /**
         * Cache and Registry dereference this with !!, so it must be assigned before either is
         * read, or they throw NullPointerException.
         */
        var instance : AppContext? = null

        val Cache: TableCache
            get() = instance!!.cache

        val Registry: ServiceRegistry
            get() = instance!!.registry
    }
}
