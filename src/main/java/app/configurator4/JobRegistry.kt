package app.configurator4

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the jobs launched in one scope by key, so that the jobs of a key, or all of them, can be
 * cancelled (a fragment cancels all of its jobs when it stops). All map access holds the map's lock; the lists
 * may change while they are walked (a cancelled job removes itself).
 */
class JobRegistry(private val scope: CoroutineScope) {

    /**
     * The running jobs by key.
     */
    class Jobs : HashMap<Any, MutableList<Job>>() {
        fun cancelAll() {
            val all = values.flatten()
            clear()
            all.forEach { if (!it.isCancelled) it.cancel() }
        }
    }

    private val jobs = Jobs()

    fun withJobMap(block: (Jobs) -> Unit) {
        synchronized(jobs) { block(jobs) }
    }

    /**
     * Runs an action over the job map, under its lock.
     */
    fun submit(action: (MutableMap<Any, MutableList<Job>>) -> Unit) = withJobMap(action)

    /**
     * Launches a job kept under the key until it completes.
     */
    fun launch(
        context: CoroutineContext = EmptyCoroutineContext,
        key: Any = DEFAULT_KEY,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        val job = scope.launch(context, block = block)
        withJobMap { it.getOrPut(key) { CopyOnWriteArrayList() }.add(job) }
        job.invokeOnCompletion { withJobMap { map -> map[key]?.remove(job) } }
        return job
    }

    /**
     * Launches a job under the key, after cancelling the jobs still running under it.
     */
    fun submit(key: Any, context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job {
        cancel(key)
        return launch(context, key, block)
    }

    /**
     * Runs the task under the key, after cancelling the jobs still running under it. A task that
     * starts a stream gives its subscription, disposed when the key's jobs are cancelled.
     */
    fun enqueue(key: Any, task: () -> Any): Job = submit(key, EmptyCoroutineContext) {
        val started = task()
        if (started is Disposable) {
            try {
                awaitCancellation()
            } finally {
                started.dispose()
            }
        }
    }

    fun cancel(key: Any) {
        withJobMap { map -> map.remove(key)?.forEach { if (!it.isCancelled) it.cancel() } }
    }

    fun cancelAllJobs() {
        withJobMap { it.cancelAll() }
    }

    companion object {
        private const val DEFAULT_KEY = "JobRegistry"
    }
}
