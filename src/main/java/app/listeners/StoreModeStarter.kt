package app.listeners

import java.util.concurrent.TimeUnit

internal class StoreModeStarter(private val owner: SettingsController) : Function0<Any?> {

    /**
     * Registered by ActivateStoreMode under the "StoreModeStarter" disposables key.
     */
    override fun invoke(): Any? =
            fj.b_2.l(500L, TimeUnit.MILLISECONDS)
                    .i(SceneModule(owner, 3), kj.a_2.e)
}
