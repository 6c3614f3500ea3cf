package tasks

import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import io.reactivex.rxjava3.functions.Action
import services.ServiceRegistry

/**
 * A write of one recap view to the user's data, chosen by [kind]: [UPDATE_CART_ITEM] (9, the one
 * CartHelper.subscribeToView runs) writes the view's quantity to its cart row (the row is made if
 * missing); [REMOVE_CART_ITEM] takes the view's configuration out of the cart.
 */
class RepositoryTask(
    private val registry: ServiceRegistry,
    private val view: ProjectRecapView,
    private val kind: Int,
) : Action {

    override fun run() {
        when (kind) {
            REMOVE_CART_ITEM -> registry.deleteConfiguration(view.configuration).blockingAwait()
            else -> registry.addToCart(view.configuration, view.project().id(), view.quantity)
        }
    }

    companion object {
        const val UPDATE_CART_ITEM = 9
        const val REMOVE_CART_ITEM = 10
    }
}
