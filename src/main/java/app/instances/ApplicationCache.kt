package app.instances

import android.content.Context
import app.database.DatabaseHelper
import app.storage.AppContext

/**
 * The catalogue cache's database, opened once at start on the cache of [AppContext] (which must
 * exist by then): the helper creates or upgrades the tables and hands the database to the cache.
 */
object ApplicationCache {
    private var helper: DatabaseHelper? = null

    @JvmStatic
    fun initInstance(context: Context) {
        // A new start (a new AppContext) brings a new cache, which needs the database too.
        if (helper == null || AppContext.Cache.database == null) {
            helper = DatabaseHelper(context.applicationContext, AppContext.Cache).also { it.getDatabase() }
        }
    }
}
