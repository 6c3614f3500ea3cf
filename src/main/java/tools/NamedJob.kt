package tools

import app.configurator4.JobRegistry
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Runs [block] after [delayMillis], as a job kept under [key] in [registry] so that it can be
 * cancelled by its key before it runs.
 */
class NamedJob(
    private val key: Any,
    private val registry: JobRegistry,
    private val block: () -> Unit,
    private val delayMillis: Long = DEFAULT_DELAY_MILLIS,
) : (MutableMap<Any, MutableList<Job>>) -> Unit {

    override fun invoke(jobs: MutableMap<Any, MutableList<Job>>) {
        registry.launch(key = key) {
            delay(delayMillis)
            block()
        }
    }

    companion object {
        const val DEFAULT_DELAY_MILLIS = 5000L
    }
}
