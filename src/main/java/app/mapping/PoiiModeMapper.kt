package app.mapping

import app.configurator2.ConfiguratorController
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import org.reactivestreams.Publisher

/**
 * Whether the information points stay on when the scene's information mode changes: only while
 * the mode is on and a configuration is selected.
 */
class PoiiModeMapper(
    private val controller: ConfiguratorController,
    private val kind: Int,
) : Function<Boolean, Publisher<Boolean>> {
    override fun apply(active: Boolean): Publisher<Boolean> =
        Flowable.just(active && controller.data().projectState.selectedConfiguration() != null)
}
