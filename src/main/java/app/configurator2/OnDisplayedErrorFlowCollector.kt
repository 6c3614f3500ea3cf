package app.configurator2

import app.configurator.ErrorView
import repositories.ServiceLocator as Repositories
import app.util2.AppHelpers

/**
 * Collects the editor state flow of the capture repository into an [EditorStateEmitter].
 * Failures during collection are shown through the same error handler the emitter uses.
 */
internal suspend fun ErrorView.onDisplayedErrorFlowCollector(t: ConfiguratorController ) {
    // The flow is fetched outside the try, so failures fetching it are not caught here.
    val flow = Repositories.captureRepository.fetchItems()
    val onError = ErrorMessageHandler(this)
    try {
        flow.collect(
            EditorStateEmitter(
                onError = onError,
                onInsight = null,
                controller = t,
            ),
        )
    } catch (throwable: Throwable) {
        // Rethrows cancellation so the coroutine stops; other failures are shown through the view.
        AppHelpers.rethrowIfCancellation(throwable)
        onError(throwable)
    }
}
