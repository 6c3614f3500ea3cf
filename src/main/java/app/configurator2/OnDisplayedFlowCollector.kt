package app.configurator2

import app.configurator.ErrorView
import repositories.ServiceLocator as Repositories
import app.util2.AppHelpers

/**
 * Collects the detail flow of the capture repository into a [DisplayCollector].
 * Failures during collection are handed to the same error handler the collector uses.
 */
internal suspend fun ErrorView.onDisplayedFlowCollector(t: ConfiguratorController) {
    // The detail flow is fetched before collection starts, so its creation is outside the try.
    val flow = Repositories.captureRepository.fetchDetails()
    // One handler instance serves both the collector and the catch below.
    val onError = DisplayErrorHandler(this)
    try {
        flow.collect(
            DisplayCollector(
                onError = onError,
                onInsight = DisplayStateHandler(t),
                controller = t,
                view = this,
            ),
        )
    } catch (throwable: Throwable) {
        // Cancellation must propagate so the coroutine stops; only other failures reach the error
        // handler.
        AppHelpers.rethrowIfCancellation(throwable)
        onError(throwable)
    }
}
