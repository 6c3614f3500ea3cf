/*
 * Downloads files on a shared pool of six threads and reports progress in bytes. Each DownloadTask
 * fetches one request, marks it downloaded and passes its whole size to a ProgressCallback. On
 * failure, ErrorPolicy.classify decides whether to fail, to record the failure and move on, or to
 * wait and retry. ProgressAccumulator sums those sizes against the total that prepare copies from
 * the PreparedData, and awaitAll waits on the submitted futures.
 */
package app.configurator4

import com.google.common.collect.Sets
import app.configurator4.ErrorPolicy.ErrorAction
import app.datalayer.DataLayerRegistry
import storage.FileEntry as DownloadRequest
import files.Downloader
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import models.PreparedData

class DownloadJob(private val download: DownloadRequest) {

    class DownloadTask(
        private var job: DownloadJob?,
        private var callback: ProgressCallback?,
        private val failOnError: Boolean
    ) : Runnable {
        private var retryCount = 0

        /**
         * Loops until the request is stored or recorded as failed. ERROR, SILENCE, or a RETRY
         * after three retries throws out of run; an interrupt during the wait ends the task
         * quietly.
         */
        override fun run() {
            try {
                var pending = true
                while (pending) {
                    try {
                        // A request with no URL skips the transfer but is still marked downloaded.
                        if (job!!.download.resource.url() != null) {
                            Downloader.download(job!!.download)
                        }
                        DataLayerRegistry.get().markDownloaded(job!!.download.id)
                        callback!!.onBytesRead(job!!.download.size)
                        pending = false
                    } catch (e: Exception) {
                        val decision = ErrorPolicy.classify(e, true, retryCount)
                        // With failOnError, both continue actions become ERROR, so any failure
                        // that is not retried ends the task with an exception.
                        if (failOnError) {
                            val action = decision.first
                            if (action == ErrorAction.DEBUG_LOG_AND_CONTINUE || action == ErrorAction.LOG_AND_CONTINUE) {
                                decision.first = ErrorAction.ERROR
                            }
                        }
                        when (decision.first) {
                            ErrorAction.ERROR, ErrorAction.SILENCE -> throw io.reactivex.rxjava3.internal.util.ExceptionHelper.wrapOrThrow(decision.second)
                            // A failed request is recorded and its size is still reported, so the
                            // accumulated bytes can reach the total.
                            ErrorAction.LOG_AND_CONTINUE -> {
                                DataLayerRegistry.get().storage.database.get().downloads()
                                    .markFailed(job!!.download.id)
                                callback!!.onBytesRead(job!!.download.size)
                                pending = false
                            }
                            ErrorAction.DEBUG_LOG_AND_CONTINUE -> {
                                DataLayerRegistry.get().storage.database.get().downloads()
                                    .markFailed(job!!.download.id)
                                callback!!.onBytesRead(job!!.download.size)
                                // Only the debug variant also keeps the id in the shared
                                // completedIds set.
                                completedIds.add(job!!.download.id)
                                pending = false
                            }
                            else -> {
                                // Retries count 1, 2, 3, with a 10 s wait before each; a RETRY
                                // decision that arrives at count 3 throws.
                                if (retryCount >= 3) {
                                    throw io.reactivex.rxjava3.internal.util.ExceptionHelper.wrapOrThrow(decision.second)
                                }
                                retryCount++
                                // an interrupted wait ends the task and keeps the interrupt status
                                try {
                                    Thread.sleep(10000L)
                                } catch (ignored: InterruptedException) {
                                    Thread.currentThread().interrupt()
                                    return
                                }
                            }
                        }
                    }
                }
            } finally {
                // Runs on every exit, so a finished task holds neither the job nor the callback.
                job = null
                callback = null
            }
        }
    }

    fun interface ProgressCallback {
        fun onBytesRead(bytes: Long)
    }

    /**
     * Sums the reported bytes under a lock, since pool threads report concurrently. It calls the
     * listener only once total is above 0: with total 1000, reports of 400 and then 600 give
     * onProgress(1000, 400) and then onProgress(1000, 1000).
     */
    class ProgressAccumulator(val listener: ProgressUpdater, val tag: Any? = null) : ProgressCallback {
        var total: Long = 0
        private var downloaded: Long = 0
        @Synchronized
        override fun onBytesRead(bytes: Long) {
            downloaded += bytes
            val t = downloaded
            if (total > 0) listener.onProgress(total, t)
        }

        fun interface ProgressUpdater {
            fun onProgress(total: Long, downloaded: Long)

            /** The size of a download is known; [tag] tells which download. */
            fun onTotalSize(total: Long, tag: Any?) {}
        }
    }

    companion object
    {
        private var threadCount = 6
        private var executor: ExecutorService = Executors.newFixedThreadPool(threadCount)
        private val completedIds: MutableSet<Long> = Sets.newConcurrentHashSet()

        // The data is fetched on the io scheduler, and its totalSize is copied into progress.total
        // before the data is passed on, so later progress reports have a total.
        fun prepare(
            progress: ProgressAccumulator?,
            preparedData: io.reactivex.rxjava3.core.Single<PreparedData>
        ): io.reactivex.rxjava3.core.Single<PreparedData> {
            val scheduler = io.reactivex.rxjava3.schedulers.Schedulers.io()
            return preparedData.subscribeOn(scheduler).map { data ->
                progress?.total = data.totalSize
                data
            }.observeOn(scheduler)
        }

        // Collects every future first, then blocks on each in order. With errorCheck, the first
        // failing get errors the Single; without it, failures are ignored and the result is true.
        fun awaitAll(
            futures: io.reactivex.rxjava3.core.Flowable<Future<*>>,
            errorCheck: Boolean
        ): io.reactivex.rxjava3.core.Single<Boolean> = futures.toList().map { list ->
            list.forEach { future ->
                try {
                    future.get()
                } catch (e: Exception) {
                    if (errorCheck) throw e
                }
            }
            true
        }.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())

        /** Feeds the bytes each emission of [sequence] reports to [progress]. */
        fun track(
            progress: ProgressAccumulator,
            sequence: io.reactivex.rxjava3.core.Observable<Long>
        ): io.reactivex.rxjava3.core.Observable<Long> = sequence.doOnNext { progress.onBytesRead(it) }

        /** Makes the download threads ready: a stopped pool is replaced. */
        fun prepare() {
            if (executor.isShutdown) resetExecutor()
        }

        fun download(progress: ProgressAccumulator?, preparedData: io.reactivex.rxjava3.core.Single<PreparedData>) =
            prepare(progress, preparedData)

        fun downloadAll(futures: io.reactivex.rxjava3.core.Flowable<*>, errorCheck: Boolean) =
            awaitAll(futures.map { it as Future<*> }, errorCheck)

        /** The download threads. */
        fun executor(): ExecutorService = executor

        // shutdownNow interrupts running tasks, so a task in its retry wait returns, and queued
        // tasks are dropped; a new pool of the same size takes its place.
        fun resetExecutor() {
            executor.shutdownNow()
            executor = Executors.newFixedThreadPool(threadCount)
        }

    }
}
