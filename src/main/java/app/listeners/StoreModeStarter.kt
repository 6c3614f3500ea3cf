package app.listeners

import java.util.concurrent.TimeUnit

internal class StoreModeStarter(private val owner: SettingsController) : Function0<Any?> {

    /**
     * Registered by ActivateStoreMode under the "StoreModeStarter" disposables key.
     */
    override fun invoke(): Any? =
            io.reactivex.rxjava3.core.Completable.l(500L, TimeUnit.MILLISECONDS)
                    .i(SceneModule(owner, 3), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING)
}
