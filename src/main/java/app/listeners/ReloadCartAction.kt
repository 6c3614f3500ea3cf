/*
 * Empties the stored cart, switches to the main thread, and then makes the cart fragment reload. A
 * failure is only printed as a stack trace.
 */
package app.listeners

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import app.storage.AppStorage

class ReloadCartAction(private val fragment: CartController) : () -> Disposable {
    override fun invoke(): Disposable {
        val emptying =
            AppStorage.registry.emptyCart().observeOn(AndroidSchedulers.mainThread())
        return emptying.subscribe({ fragment.onRefresh() }, { it.printStackTrace() })
    }
}
