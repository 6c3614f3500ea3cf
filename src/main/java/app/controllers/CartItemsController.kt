package app.controllers

import app.storage.Database
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import java.util.concurrent.Executors

/** Runs a controller's actions one after the other, off the main thread. */
class ActionQueue {
    private val executor = Executors.newSingleThreadExecutor()

    fun dispatch(action: Runnable) = executor.execute(action)
}

/** The cart's rows (table cart), changed through the actions given to [dispatcher]. */
class CartItemsController(@JvmField val dispatcher: ActionQueue, private val database: Database) {
    fun getDatabase(): Database = database
}

/** Removes the cart rows of [ids]. */
class CartItemsAction(private val controller: CartItemsController, private val ids: List<Long>) : Runnable {
    override fun run() {
        controller.getDatabase().deleteIds("cart", "_id", ids)
    }
}

/** Removes the cart row of [view]. */
class ProjectRecapAction(private val view: ProjectRecapView, private val controller: CartItemsController) : Runnable {
    override fun run() {
        controller.getDatabase().deleteIds("cart", "_id", listOf(view.id))
    }
}

/** The furnitures of the project shown, changed through the actions given to [dispatcher]. */
class ProjectFurnitureController(@JvmField val dispatcher: ActionQueue) {
    @Volatile
    var furnitureIds: List<Long> = emptyList()
}

/** Makes [ids] the furnitures of [controller]'s project. */
class FurnitureIdsAction(private val ids: List<Long>, private val controller: ProjectFurnitureController) : Runnable {
    override fun run() {
        controller.furnitureIds = ArrayList(ids)
    }
}
