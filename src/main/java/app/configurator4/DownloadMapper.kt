/*
 * Serves as one mapping step in a download chain, with method choosing the step. Steps 0 and 1 set
 * the accumulator's total from the bundle and announce it to the listener. Step 1 also turns each
 * file into a job and maps it through a step-2 mapper, which submits that job to the executor and
 * yields its Future.
 */
package app.configurator4

import app.configurator4.DownloadJob as JobManager
import models.PreparedData as Size
import app.ralralix.tools.PayloadMapper
import kotlin.Pair
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

/**
 * Download steps, chosen by [method]: 0 downloads the bundle held by a pair, 1 downloads
 * every file of a bundle, any other value submits a job to the executor.
 */
internal class DownloadMapper(
    private val downloadCallback: JobManager.ProgressAccumulator,
    private val method: Int,
) : Function<Any, Any> {
    override fun apply(o: Any): Any {
        return when (method) {
            0 -> {
                val pair = o as Pair<*, *>
                // JobManager.prepare runs before the download starts. The result maps back to the
                // incoming pair, so later steps still see both halves.
                JobManager.prepare()
                val bundle = pair.second as Size
                val size = bundle.totalSize()
                downloadCallback.total = size
                // A zero or negative size is still stored as the total but is not announced.
                if (size > 0L) {
                    downloadCallback.listener.onTotalSize(size, downloadCallback.tag)
                }
                JobManager.download(downloadCallback, Single.just(bundle)).map { pair }
            }

            1 -> {
                val bundle = o as Size
                val size = bundle.totalSize()
                downloadCallback.total = size
                if (size > 0L) {
                    downloadCallback.listener.onTotalSize(size, downloadCallback.tag)
                }
                // Each file becomes a job through PROJECT_DOCUMENT, then a submitted Future
                // through a step-2 mapper sharing this accumulator. The downloadAll result maps
                // back to the bundle.
                val jobs = Flowable.fromIterable(bundle.files).map(PayloadMapper.PROJECT_DOCUMENT)
                    .map(DownloadMapper(downloadCallback, 2))
                JobManager.downloadAll(jobs, true).map { bundle }
            }

            else -> {
                val job = o as JobManager
                val executor: ExecutorService = JobManager.executor()
                executor.submit(JobManager.DownloadTask(job, downloadCallback, true)) as Future<*>
            }
        }
    }
}
