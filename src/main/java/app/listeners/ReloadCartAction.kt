package app.listeners

import io.reactivex.android.schedulers.AndroidSchedulers
import app.storage.AppStorage

/**
 * Empties the cart, then refreshes on the main thread. Errors are only printed.
 */
class ReloadCartAction(private val fragment: CartController) : () -> Any {
    override fun invoke(): Any {
        val emptying =
            AppStorage.registry.emptyCart().observeOn(AndroidSchedulers.mainThread())
        return emptying.subscribe({ fragment.onRefresh() }, { it.printStackTrace() })
    }
}
