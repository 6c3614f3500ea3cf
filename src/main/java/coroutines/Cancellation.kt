package coroutines

import kotlin.coroutines.cancellation.CancellationException

/**
 * Rethrows a cancellation, so that a cancelled coroutine is not reported as a failure.
 */
fun rethrowCancellation(e: Throwable) {
    if (e is CancellationException) throw e
}
