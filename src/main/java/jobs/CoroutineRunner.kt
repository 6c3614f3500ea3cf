/*
 * Tracks the coroutines it launches in one scope so they can all be cancelled at once.
 */
package jobs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches coroutines in [coroutineScope] and keeps their jobs until they end or are cancelled.
 */
class CoroutineRunner(val coroutineScope: CoroutineScope) {
    private val jobs = HashSet<Job>()

    fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        val job = coroutineScope.launch(block = block)
        synchronized(jobs) { jobs.add(job) }
        // Completion, cancellation included, removes the job, so the set holds only unfinished
        // jobs.
        job.invokeOnCompletion { synchronized(jobs) { jobs.remove(job) } }
        return job
    }

    fun withJobMap(cancellation: JobCancellation) {
        when (cancellation) {
            // Cancels a copy taken under the lock, so completion handlers removing jobs never
            // change the set being iterated.
            JobCancellation.CancelAllJobs -> synchronized(jobs) { jobs.toList() }.forEach { it.cancel() }
        }
    }
}
