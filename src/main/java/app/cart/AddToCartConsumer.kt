package app.cart

import app.configurator.AppContext
import app.configurator4.TaskQueue
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Receives the configuration read for "add to cart" and puts it in the cart (on the io scheduler),
 * queued under one key so a second add replaces a pending one; [onAdded] runs on the main thread
 * once it is stored, [onError] on a failure.
 */
class AddToCartConsumer(
    private val cartStore: CartStore,
    private val queue: TaskQueue,
    private val onAdded: Action,
    private val onError: Consumer<in Throwable>,
) : Consumer<Configuration> {

    override fun accept(configuration: Configuration) {
        queue.replace(KEY) {
            cartStore.add(configuration)
                .subscribeOn(Schedulers.io())
                .observeOn(AppContext.instance.status.mainScheduler())
                .subscribe(onAdded, onError)
        }
    }

    private companion object {
        const val KEY = "AddToCart"
    }
}
