package app.configurator2

import app.configurator.ErrorView
import capture.DetailsData
import errors.ErrorBuilder
import kotlinx.coroutines.flow.FlowCollector

/** Refreshes the display each time the capture repository gives new details. */
internal class DisplayCollector(
    private val onError: (Throwable) -> Unit,
    private val onInsight: () -> Unit,
    private val controller: ConfiguratorController,
    private val view: ErrorView,
) : FlowCollector<DetailsData> {
    override suspend fun emit(value: DetailsData) {
        try {
            onInsight()
        } catch (throwable: Throwable) {
            onError(throwable)
        }
    }
}

/** Redraws the controller's scene. */
internal class DisplayStateHandler(
    private val controller: ConfiguratorController,
) : () -> Unit {
    override fun invoke() = controller.data().view.onRefresh()
}

/** Shows a collection failure on the view. */
internal class DisplayErrorHandler(
    private val view: ErrorView,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) = view.showError(ErrorBuilder.from(error).error)
}
