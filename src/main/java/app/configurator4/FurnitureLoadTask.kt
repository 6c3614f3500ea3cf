package app.configurator4

import app.datalayer.DataLayerRegistry as CatalogRegistry
import app.listeners.ResultConsumer
import com.talrerel.quadenix.core.model.objects.server.Furniture
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * Streams the variants of a furniture with a step of 1 and subscribes to the result.
 */
internal class FurnitureLoadTask(
    private val furniture: Furniture,
    private val onError: Consumer<Throwable>,
    private val queue: TaskQueue,
) : () -> Disposable {
    /**
     * Each call starts a new subscription. The caller owns the returned Disposable and ends the
     * stream by disposing it.
     */
    override fun invoke(): Disposable {
        return CatalogRegistry.getFurnitureRepository().streamVariantsOf(furniture, 1)
            .subscribe(
                ResultConsumer(queue, onError, 11),
                onError
            )
    }
}
