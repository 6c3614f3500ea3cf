package services

import app.datalayer.Cursor2.ColumnType
import app.datalayer.DataLayerRegistry
import app.storage.AppContext
import app.storage.Database
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Company
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.FlowableEmitter
import projects.deserialize
import projects.serialize

/**
 * The user's data services, created on first request and kept; and the cart: one row per
 * configuration put in the cart (_id the configuration's id, linked_project the stored project it
 * was put in the cart from, quantity, data the configuration).
 */
open class ServiceRegistry {
    enum class Service(val creator: () -> Any) {
        BOOKMARKS({ Bookmarks() }),
        CART({ Cart() }),
    }

    private val services = HashMap<Service, Any>()

    @Synchronized
    fun get(service: Service): Any = services.getOrPut(service) { service.creator() }

    private val database: Database
        get() = AppContext.Cache.database!!.also { (get(Service.CART) as Cart).create(it) }

    /**
     * Puts the configuration of the (stored) project in the cart, or sets its quantity. The row keeps
     * the configuration as put in the cart; a new one (no id yet) takes the new row's id.
     */
    fun addToCart(configuration: Configuration, projectId: Long, quantity: Int) {
        if (configuration.id() < 0) {
            database.execute("INSERT INTO cart (linked_project, quantity) VALUES (?, ?)", arrayOf(projectId, quantity))
            database.rawQuery("SELECT last_insert_rowid()", arrayOf(), ColumnType.LONG).use { c -> c.moveToNext(); configuration.setId(c.getLong(0)) }
        }
        database.execute(
            "INSERT OR REPLACE INTO cart (_id, linked_project, quantity, data) VALUES (?, ?, ?, ?)",
            arrayOf(configuration.id(), projectId, quantity, serialize(configuration))
        )
    }

    /** Emits the cart's items (each configuration with its project and quantity), then completes. */
    fun emitCartItems(emitter: FlowableEmitter<ProjectRecapView>) {
        try {
            val projects = DataLayerRegistry.projects
            database.query("SELECT _id, linked_project, quantity, data FROM cart ORDER BY _id", ColumnType.LONG, ColumnType.LONG, ColumnType.INT, ColumnType.STRING)
                .use { c ->
                    while (c.moveToNext() && !emitter.isCancelled) {
                        val project = projects.find(c.getLong(1)) ?: continue
                        val configuration = deserialize<Configuration>(c.getString(3) ?: continue)
                        emitter.onNext(ProjectRecapView(configuration, project, c.getInt(2)))
                    }
                }
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }

    /** Emits the configurations of the project that are in the cart, then completes. */
    fun emitProjectConfigurations(projectId: Long, emitter: FlowableEmitter<Configuration>) {
        try {
            database.rawQuery("SELECT data FROM cart WHERE linked_project = ?", arrayOf(projectId.toString()), ColumnType.STRING)
                .use { c -> while (c.moveToNext()) c.getString(0)?.let { emitter.onNext(deserialize<Configuration>(it)) } }
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }

    fun deleteConfigurations(ids: List<Long>): Completable = Completable.fromAction {
        if (ids.isNotEmpty()) database.execute("DELETE FROM cart WHERE _id IN (${ids.joinToString(",") { "?" }})", ids.toTypedArray())
    }

    fun deleteConfiguration(configuration: Configuration): Completable = deleteConfigurations(listOf(configuration.id()))

    fun emptyCart(): Completable = Completable.fromAction { database.execute("DELETE FROM cart", arrayOf()) }

    /** The data layer of key. */
    fun getRepository(key: app.repositories.RepositoryKeys): Any = when (key) {
        app.repositories.RepositoryKeys.PREFERENCES -> DataLayerRegistry.preferences
        app.repositories.RepositoryKeys.TAGS -> DataLayerRegistry.getInstance().tags
    }

    /** The company of the catalog. */
    fun getCompany(catalog: Catalog): Company? = app.storage.AppStorage.companies.findCompany(catalog)
}
