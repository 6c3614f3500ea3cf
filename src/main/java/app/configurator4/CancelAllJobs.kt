/*
 * Cancels every still-active job in any list of a key-to-jobs map.
 */
package app.configurator4

import kotlinx.coroutines.Job

object CancelAllJobs : Function1<MutableMap<Any, MutableList<Job>>, Unit> {
    override fun invoke(jobs: MutableMap<Any, MutableList<Job>>) {
        if (jobs.values.isNotEmpty()) {
            // reduce, which throws when there are no lists, appends the other lists to the first
            // list, and that list stays enlarged in the map.
            jobs.values.reduce { accumulator, jobList ->
                accumulator.addAll(jobList)
                accumulator
            }.forEach { job ->
                if (!job.isCancelled) {
                    job.cancel()
                }
            }
        }
    }
}
