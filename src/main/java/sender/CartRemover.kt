package sender

import app.configurator.AppContext
import app.listeners.ActionRunnable
import app.storage.AppStorage
import errors.ErrorBuilder
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Empties the cart once it was sent and the user agreed (the empty-cart dialog), then shows the
 * emptied cart tab (ActionRunnable kind 4 on the controller); a failure is reported.
 */
internal class CartRemover(private val controller: SenderControllerImpl) : () -> Disposable {
    override fun invoke(): Disposable =
        AppStorage.registry().emptyCart()
            .subscribeOn(Schedulers.io())
            .observeOn(AppContext.instance.status.mainScheduler())
            .subscribe(ActionRunnable(controller, 4)) { error ->
                AppContext.errorReporter().report(ErrorBuilder.from(error).error)
            }
}
