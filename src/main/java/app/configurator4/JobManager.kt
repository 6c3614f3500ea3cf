package app.configurator4

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Tracks launched jobs by key so a key's jobs can be cancelled together. All map access goes
 * through the jobsByKey lock.
 */
class JobManager(private val scope: CoroutineScope) {

    private val jobsByKey = HashMap<Any, MutableList<Job>>()

    fun cancelJobs(key: Any) {
        safeJobs {
            // The key is removed, so completions of the cancelled jobs find no list to update.
            remove(key)?.forEach { job ->
                if (!job.isCancelled) {
                    job.cancel()
                }
            }
        }
    }

    /**
     * Jobs started here are not tracked, so cancelJobs never reaches them.
     */
    fun launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) {
        scope.launch(context, block = block)
    }

    fun setAndLaunch(
        key: Any,
        dispatcher: CoroutineDispatcher,
        block: suspend CoroutineScope.() -> Unit
    ) {
        val launcher: CoroutineScope.() -> Job = { this.launch(dispatcher) { block() } }
        safeJobs {
            // jobs still running under this key are cancelled before the new one starts
            val jobs = getOrPut(key) { ArrayList() }
            jobs.forEach { job ->
                if (!job.isCancelled) {
                    job.cancel()
                }
            }
            jobs.clear()
            set(key, launcher)
        }
    }

    private fun set(key: Any, start: CoroutineScope.() -> Job) {
        val job = scope.start()
        jobsByKey.getOrPut(key) { ArrayList() }.add(job)
        // A finished job removes itself from its key's list, under the same lock.
        job.invokeOnCompletion {
            safeJobs { get(key)?.remove(job) }
        }
    }

    /** Runs [block] on the jobs by key, under the lock: CancelAllJobs cancels them all. */
    fun cancelWhere(block: MutableMap<Any, MutableList<Job>>.() -> Unit) = safeJobs(block)

    private fun safeJobs(block: MutableMap<Any, MutableList<Job>>.() -> Unit) {
        synchronized(jobsByKey) { jobsByKey.block() }
    }

    /**
     * Receives the bytes of the documents as they are downloaded.
     */
    interface ProgressCallback {
        fun onBytesRead(bytes: Long)
    }

    companion object {
        private var executor: ExecutorService = Executors.newSingleThreadExecutor()

        /**
         * Ids of the documents of the running download still to store.
         */
        @JvmStatic
        val pendingDownloads: MutableList<Long> = Collections.synchronizedList(ArrayList())

        /**
         * Ids of the documents a finished download left unstored: those whose download failed, as
         * the bug report sends them again.
         */
        @JvmStatic
        fun getCompletedIds(): MutableList<Long> = pendingDownloads

        /**
         * The thread the documents are downloaded on.
         */
        @JvmStatic
        @Synchronized
        fun downloadScheduler(): Scheduler = Schedulers.from(executor)

        /**
         * Stops the running download (its thread is interrupted) and makes a new thread for the next.
         */
        @JvmStatic
        @Synchronized
        fun resetExecutor() {
            executor.shutdownNow()
            executor = Executors.newSingleThreadExecutor()
        }
    }
}
