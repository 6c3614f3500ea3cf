package app.download

import com.talrerel.quadenix.core.model.enums.api.APIEndpoint
import download.ProgressListener

/**
 * Progress of the download on a 0..1000 scale: the api endpoints up to [apiProgressEnd] (their
 * last [POST_PROCESS_SHARE] for the post process), then the documents up to 1000. Progress is
 * counted in steps (one or more per endpoint call, ten for the post process and for the
 * documents), or for the documents in bytes.
 */
object DownloadState {
    enum class Step {
        API,
        POST_PROCESS,
        DOCUMENTS;

        var nextEndpoint: APIEndpoint? = null
        var savedDocumentSize: Long? = null
        var alreadyDownloadedDocuments: Long? = null
    }

    private const val PROGRESS_MAX = 1000
    private const val POST_PROCESS_SHARE = 50

    /** Receives the progress published. */
    var listener: ProgressListener? = null

    /** True when progress is counted in steps through all phases (first full cached-JSON download). */
    var estimated = false

    var step = Step.API
    var stepName: String? = null
    var endpoint: APIEndpoint? = null
    var stepCount = 0
    var phase = 0
    var stepProgressStart = 0
    var apiProgressEnd = 700
    var savedDocumentSize = 0L
    var alreadyDownloaded = 0L
    var bytesRead = 0L
    var totalBytes = 0L
    /** Span of the documents phase. */
    var maxProgress = PROGRESS_MAX
    /** Progress of the documents phase from the bytes read, 0..[maxProgress]. */
    var progressPercent = 0

    fun reset() {
        step = Step.API
        stepName = null
        endpoint = null
        stepCount = 0
        phase = 0
        stepProgressStart = 0
        savedDocumentSize = 0L
        alreadyDownloaded = 0L
        bytesRead = 0L
        totalBytes = 0L
        maxProgress = PROGRESS_MAX
        progressPercent = 0
    }

    /**
     * The api phase (re)starts at [endpoint]: the steps of the endpoints before it count as done.
     */
    fun startEndpoint(endpoint: APIEndpoint) {
        this.endpoint = endpoint
        step = Step.API
        val endpoints = JsonsHandler.orderedEndpoints()
        phase = endpoints.takeWhile { it != endpoint }.sumOf { JsonsHandler.apiInfo(it).countSteps() }
    }

    /**
     * Sets the phase up from the values given for it: a documents phase comes with ten steps, a
     * post process starts at [apiProgressEnd], an api phase with its starting endpoint.
     */
    fun configure() {
        when {
            stepCount == 10 -> {
                step = Step.DOCUMENTS
                phase = 0
                totalBytes = savedDocumentSize
                bytesRead = alreadyDownloaded
                maxProgress = PROGRESS_MAX - stepProgressStart
                progressPercent =
                    if (totalBytes == 0L) 0 else (bytesRead * maxProgress / totalBytes).toInt()
            }
            stepProgressStart >= apiProgressEnd -> {
                step = Step.POST_PROCESS
                stepCount = 10
                phase = 0
            }
            else -> {
                step = Step.API
                stepCount = JsonsHandler.orderedEndpoints().sumOf { JsonsHandler.apiInfo(it).countSteps() }
            }
        }
    }

    /**
     * Ends the set up; returns the progress to show at the start of the phase.
     */
    fun finish(documents: Boolean): Int = progress(showBytes = documents && !estimated)

    fun log(message: String) {
        println("DownloadState : $message")
    }

    /**
     * One more step of the phase done.
     */
    fun setStep(name: String) {
        stepName = name
        if (phase < stepCount) phase++
    }

    /**
     * Sends the progress to the listener.
     */
    fun publish() {
        log("${stepName ?: step.name} $phase / $stepCount")
        listener?.onProgress(bytesRead, totalBytes, progress(showBytes = false))
    }

    /**
     * Current progress, 0..1000; [showBytes] counts the documents phase in bytes.
     */
    fun progress(showBytes: Boolean): Int {
        val done = if (stepCount == 0) 0.0 else phase.toDouble() / stepCount
        return when (step) {
            Step.API -> ((apiProgressEnd - POST_PROCESS_SHARE) * done).toInt()
            Step.POST_PROCESS -> apiProgressEnd - POST_PROCESS_SHARE + (POST_PROCESS_SHARE * done).toInt()
            Step.DOCUMENTS ->
                if (showBytes) stepProgressStart + progressPercent
                else stepProgressStart + ((PROGRESS_MAX - stepProgressStart) * done).toInt()
        }
    }
}
