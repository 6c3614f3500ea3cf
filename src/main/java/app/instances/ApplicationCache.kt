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
        if (helper == null) {
            helper = DatabaseHelper(context.applicationContext, AppContext.Cache).also { it.getDatabase() }
        }
    }
}
