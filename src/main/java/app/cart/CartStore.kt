package app.cart

import app.datalayer.DataLayerRegistry
import app.storage.AppStorage
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import services.ServiceRegistry

/**
 * The cart as the screens change it, on top of the cart table of the user's data
 * (services.ServiceRegistry): a configuration put in the cart from a catalog is kept in a project of
 * its own, stored hidden (not in the user's project list), and the cart row links the two.
 * Every call runs when subscribed, on the subscribing thread.
 */
class CartStore(
    private val registry: () -> ServiceRegistry = { AppStorage.registry() },
) {
    /** Puts the configuration in the cart with the given quantity, in a new hidden project. */
    fun add(configuration: Configuration, quantity: Int = 1): Completable = Completable.fromAction {
        val project = Project()
        project.addConfiguration(configuration)
        DataLayerRegistry.projects.write(project, visible = false)
        registry().addToCart(configuration, project.id(), quantity)
    }

    /** Puts the configuration of an already stored project in the cart, or sets its quantity. */
    fun add(configuration: Configuration, projectId: Long, quantity: Int): Completable =
        Completable.fromAction { registry().addToCart(configuration, projectId, quantity) }

    /** The cart's items, each configuration with its project and quantity. */
    fun items(): Flowable<ProjectRecapView> =
        Flowable.create({ registry().emitCartItems(it) }, BackpressureStrategy.BUFFER)

    fun remove(configuration: Configuration): Completable =
        Completable.defer { registry().deleteConfiguration(configuration) }

    fun remove(ids: List<Long>): Completable = Completable.defer { registry().deleteConfigurations(ids) }

    /** Takes every item out of the cart. */
    fun empty(): Completable = Completable.defer { registry().emptyCart() }
}
