package app.configurator4

import app.config.InfoPoint
import app.errors.ErrorWrapper
import app.failures.ErrorFilter
import app.iter.Filterable
import app.selection2.SelectionState
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.Future

/**
 * Waits for every future of a list; on failure, cancels them all and applies the error policy.
 */
internal class FutureListWaiter(
    private val failOnError: Boolean,
) : Function<Any, Any>, Filterable.Predicate<InfoPoint?> {
    /**
     * @param runnables List of futures to wait for.
     * @return `true` if every future completed, `false` if the error is silenced.
     */
    override fun apply(runnables: Any): Any {
        val jobs = runnables as List<Future<*>>
        try {
            for (job in jobs) {
                // Blocks in list order, so the first failure stops waiting on the rest.
                job.get()
            }
            return true
        } catch (t: Exception) {
            for (job in jobs) {
                // Cancels with interruption. Futures that already finished are unaffected.
                job.cancel(true)
            }
            val result = ErrorPolicy.classify(t, true, -1)
            val error = result.second as Throwable
            // Silenced errors return false. Otherwise, with failOnError set, unexpected errors are
            // wrapped in ErrorWrapper, and all others are rethrown unchanged.
            if (result.first != ErrorPolicy.ErrorAction.SILENCE) {
                if (failOnError && !ErrorFilter.isExpected(error)) {
                    throw ErrorWrapper(error)
                }
                throw error
            }
            return false
        }
    }

    /**
     * @return [SelectionState.labelNeedsVisibilitySwitch] for the given info point.
     */
    override fun test(infoPoint: InfoPoint?): Boolean {
        return SelectionState.labelNeedsVisibilitySwitch(failOnError, infoPoint)
    }
}
