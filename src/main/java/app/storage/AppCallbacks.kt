package app.storage

import datastore.Cacheable

/**
 * Implementations are also Cacheable; canHandle decides which id and version pairs apply.
 */
interface AppCallbacks : Cacheable {
    /** Whether this can handle the given id and version. */
    fun canHandle(id: Int, version: Int): Boolean

    fun onCreate()
}
