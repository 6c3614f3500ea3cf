package app.configurator4

import app.listeners.ResultConsumer
import app.datalayer.DataLayerRegistry as CatalogRegistry
import com.talrerel.quadenix.core.model.objects.server.Furniture
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * Streams the variants of a furniture with a step of -1 and subscribes to the result.
 */
internal class FurnitureUnloadTask(
    private val furniture: Furniture,
    private val onError: Consumer<Throwable>,
    private val queue: TaskQueue,
) : () -> Disposable {
    /**
     * Same as the load task, but with a step of -1. The returned Disposable belongs to the caller.
     */
    override fun invoke(): Disposable {
        return CatalogRegistry.getFurnitureRepository().streamVariantsOf(furniture, -1)
            .subscribe(
                ResultConsumer(queue, onError, 11),
                onError
            )
    }
}
