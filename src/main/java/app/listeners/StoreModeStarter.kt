/*
 * Starts a 500 ms RxJava timer that runs ActionRunnable for the owner with the argument 3 when it
 * completes. The Disposable is returned so the caller can cancel it.
 */
package app.listeners

import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

internal class StoreModeStarter(private val owner: SettingsController) : Function0<Disposable> {

    override fun invoke(): Disposable =
            io.reactivex.rxjava3.core.Completable.timer(500L, TimeUnit.MILLISECONDS)
                    .subscribe(ActionRunnable(owner, 3), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING)
}
