package repository

import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.views.project.RecapViewsByProject
import services.ServiceRegistry
import java.util.concurrent.Callable

/**
 * Puts recaps in the cart (CartHelper.subscribeToRecaps, run on the io scheduler): each group's
 * configurations, with their quantities, linked to [project] or, when null, to the group's own
 * project. A project the user has not saved ([saveCalls]) or that is not stored yet is first written
 * as a hidden project (not in the user's list) so the cart rows can point at it.
 */
class RecapsTask(
    private val registry: ServiceRegistry,
    private val groups: List<RecapViewsByProject>,
    private val project: Project?,
    private val saveCalls: Boolean,
) : Callable<Any> {

    override fun call(): Any {
        for (group in groups) {
            val target = project ?: group.project()
            if (saveCalls || !target.isSaved) {
                DataLayerRegistry.projects.write(target, visible = false)
            }
            for (view in group.items()) {
                registry.addToCart(view.configuration, target.id(), view.quantity)
            }
        }
        return Unit
    }
}
