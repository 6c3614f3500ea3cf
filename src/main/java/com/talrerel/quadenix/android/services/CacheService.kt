/*
 * Runs a background data sync as a bound Android service, in three phases. First it fetches the
 * API endpoints one by one in the order JsonsHandler gives, then it runs a post-process step, then
 * it downloads the document files. A client drives it through the IDownloadService binder and gets
 * progress, errors and completion through one registered IDownloadCallback, while a notification
 * mirrors the same state. Plain mutable fields carry the phase (apiMode, filesMode,
 * postProcessPending, currentEndpoint), and the companion functions let other code read and set
 * them. Every failure goes through handleDownloadError, which cancels the work, resets state and
 * then restarts at once, runs a one-second countdown retry or reports the error. Rx results are
 * observed on the main thread, and retries are posted to a main-looper Handler.
 */
package com.talrerel.quadenix.android.services

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.os.StatFs
import android.util.Log

import app.api.ApiServices
import api.UserSession

import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.api.APIEndpoint
import com.talrerel.quadenix.core.model.enums.application.DirectoryType
import com.talrerel.quadenix.core.model.objects.server.Date

import app.cache.CacheStatus
import app.cache.DataCache

import app.download.DownloadState
import app.download.EndpointCalls
import app.download.JsonsHandler
import download.ProgressListener

import errors.buildErrorMessage
import errors.ErrorBuilder
import exceptions.unwrap

import exceptions.ApiException
import exceptions.HttpException
import exceptions.OfflineException
import exceptions.ParseException
import exceptions.ServerException
import exceptions.TimeoutException

import failures.DownloadException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

import ipc.IDownloadCallback
import ipc.IDownloadService

import java.math.BigDecimal
import java.math.RoundingMode

import jobs.CoroutineRunner
import jobs.DisposableQueue
import app.configurator4.ErrorPolicy
import jobs.JobCancellation
import app.configurator4.JobManager

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import app.api.CallRequest

import app.service.DownloadNotificationManager as NotificationHelper

import app.preferences.Preferences

import reporting.ErrorListener
import reporting.ErrorReporter

import app.ui.getFlavorString

import app.parameter.AppParameters as SessionManager

import app.storage.AppStorage

/**
 * Acts as its own ErrorListener and ProgressListener, so helpers it passes itself to, such as
 * prepareDocumentsDownload, report through onError and onProgress.
 */
class CacheService : Service(), ErrorListener, ProgressListener {

    // region Fields

    private var downloadActive = false
    /**
     * Cleared whenever setDownloading(false) runs, so code that needs it after an error must read
     * it first.
     */
    private var downloadMode: SplashScreenActivity.SplashscreenDownloadMode? = null
    /**
     * True during the endpoint phase; it selects the canContinueDownload rule and whether an error
     * deletes the current endpoint's data.
     */
    private var apiMode = false
    /**
     * Lets prepareDownload tell the document phase from the API phase; deleteData always resets it
     * to false.
     */
    private var filesMode = false
    /**
     * A non-null value means a sync can resume at this endpoint, and needsDownload then answers
     * true whatever the mode.
     */
    private var currentEndpoint: APIEndpoint? = null
    /**
     * Set while the post process runs; cleared by errors and finishDownload.
     */
    private var postProcessing = false
    /**
     * Stays true until the post process succeeds, so the next startDownloadFlow resumes at the
     * post process instead of an endpoint.
     */
    private var postProcessPending = false
    /**
     * Last value shown on the notification; it is 0 while the progress is indeterminate.
     */
    private var progress = UNSET_VALUE
    /**
     * Set on each failure; startDownload reads it once to drop an endpoint that failed more than
     * an hour earlier.
     */
    private var lastFailureTime: Long? = null
    /**
     * Counts immediate restarts; each item an endpoint emits resets it, so only consecutive
     * failures add up.
     */
    private var retryCount = 0
    /**
     * Time of the first failure of the current retry series, used for the ten-minute
     * automatic-retry limit.
     */
    private var retryWindowStart: Long? = null
    private var logoutInProgress = false
    /**
     * Only one client is kept; registering another replaces it.
     */
    private var callback: IDownloadCallback? = null
    /**
     * Progress state cached so that binder getters can answer clients that bind mid-download.
     */
    private var progressIndeterminate = false
    private var progressValue = 0
    private var progressText: String? = null
    private var notificationTitle: String? = null
    private var notificationHelper: NotificationHelper? = null

    /**
     * Holds the Rx work of the endpoint and document phases, keyed by endpoint or FILES;
     * stopDownload and handleDownloadError clear it.
     */
    private val refreshQueue = DisposableQueue()
    /**
     * Holds logout work; onDestroy and onTaskRemoved clear it.
     */
    private val eventQueue = DisposableQueue()
    /**
     * Runs the post process; stops and errors cancel all its jobs, and onDestroy cancels the whole
     * scope.
     */
    private val scope = CoroutineRunner(MainScope())
    /**
     * Posts the retry countdown; removeCallbacksAndMessages(null) drops every pending runnable at
     * once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // region Binder

    private val binder = object : IDownloadService.Stub() {
        // Replaces any client registered earlier.
        override fun registerCallback(cb: IDownloadCallback) {
            callback = cb
        }

        override fun unregisterCallback(cb: IDownloadCallback) {
            // Only the current client can unregister itself; a stale unregister leaves a newer
            // callback in place.
            if (callback == cb) {
                callback = null
            }
        }

        // Empty string while no download runs.
        override fun getDownloadModeName() = downloadMode?.name ?: ""

        override fun isDownloading() = downloadActive

        override fun needsDownload(modeName: String): Boolean {
            if (currentEndpoint != null) {
                return true
            }

            // valueOf throws IllegalArgumentException for a name that is not an enum constant.
            val mode = SplashScreenActivity.SplashscreenDownloadMode.valueOf(modeName)
            val status =
                AppStorage.instance!!.cache.getCacheStatus(mode.downloadMode, false)

            return status == CacheStatus.FILES_TO_DOWNLOAD || status == CacheStatus.NEEDS_POST_PROCESS
        }

        // Drops any pending countdown first, so a manual start does not race a scheduled automatic
        // restart.
        override fun startDownload(modeName: String) {
            cancelRetryTimer()
            this@CacheService.startDownload(SplashScreenActivity.SplashscreenDownloadMode.valueOf(modeName))
        }

        // The flag is passed as updateCache, not as a new state: every call stops the download,
        // and true also wipes the data and the user.
        override fun setDownloading(isDownloading: Boolean) {
            stopDownload(isDownloading)
        }

        // Reads 0 while the progress is indeterminate, since updateProgress stores 0 in that case.
        override fun getProgress() = this@CacheService.progress

        override fun canContinueDownload() = this@CacheService.canContinueDownload()

        override fun isIndeterminate() = progressIndeterminate

        override fun getProgressValue() = this@CacheService.progressValue

        override fun getProgressText() = this@CacheService.progressText

        override fun getNotificationTitle() = this@CacheService.notificationTitle

        override fun isLogoutInProgress() = logoutInProgress

        override fun logout() {
            this@CacheService.logout()
        }
    }

    /**
     * Removes every pending runnable on the handler, not only retries, and lets the next failure
     * open a fresh ten-minute window.
     */
    private fun cancelRetryTimer() {
        mainHandler.removeCallbacksAndMessages(null)
        retryWindowStart = null
    }

    /**
     * Deletes the full database and resets the user through deleteData(null, true), queued under
     * LOGOUT; logoutInProgress returns to false only when that Completable completes.
     */
    private fun logout() {
        val start = System.currentTimeMillis()
        logoutInProgress = true
        eventQueue.submit(ServiceEvent.LOGOUT) {
            Completable.fromAction { deleteData(null, true) }
                .subscribe {
                    Log.d("CacheService", "Logout done in ${System.currentTimeMillis() - start} ms")
                    logoutInProgress = false
                }
        }
    }

    /**
     * First turns the download off and cancels the queued Rx work, the coroutines, the retry timer
     * and the retry count. Then it cleans data: with updateCache false in API mode, only the
     * partial endpoint's data is deleted; with true, the resume point is forgotten and the full
     * database and the user are wiped after the notification stops.
     */
    private fun stopDownload(updateCache: Boolean) {
        setDownloading(false)
        refreshQueue.clear()
        scope.withJobMap(JobCancellation.CancelAllJobs)
        mainHandler.removeCallbacksAndMessages(null)
        retryWindowStart = null
        JobManager.resetExecutor()
        retryCount = 0

        if (updateCache) {
            currentEndpoint = null
            postProcessPending = false
        } else if (apiMode) {
            currentEndpoint?.let {
                deleteData(it, true)
            }
        }

        // Relies on onCreate having created the helper.
        notificationHelper!!.stopNotification(this, false)
        resetProgress()

        if (updateCache) {
            deleteData(null, true)
        }
    }

    /**
     * Clearing the flag also forgets the mode; handleDownloadError saves the mode before calling
     * this.
     */
    private fun setDownloading(active: Boolean) {
        downloadActive = active
        if (!active) {
            downloadMode = null
        }
    }

    /**
     * Keys for the queues: FILES for the document download, LOGOUT for logout.
     */
    enum class ServiceEvent { FILES, LOGOUT }

    // endregion

    // region static implementation

    /** The logout's wait is over: downloads can start again. */
    internal fun onStartSuccess() {
        Log.d("CacheService", "Logout done")
    }

    /**
     * Passes the report that ErrorBuilder builds to onError, which reports it and shows the failed
     * notification.
     */
    internal fun handleError(error: Throwable?) = onError(ErrorBuilder.of(error).report)

    /**
     * Static entry points that reach the service's private members. Each one takes the instance
     * explicitly and delegates or assigns directly, so callers must keep the same phase rules as
     * the private methods.
     */
    companion object {
        const val UNSET_VALUE = 0

        /** Stops the download; with updateCache the data and the user are wiped too. */
        @JvmStatic
        fun cancelDownloadFrom(service: CacheService, updateCache: Boolean) = service.stopDownload(updateCache)

        @JvmStatic
        fun setLogoutInProgress(service: CacheService, inProgress: Boolean) {
            service.logoutInProgress = inProgress
        }

        @JvmStatic
        fun notifyError(service: CacheService, error: Throwable, fatal: Boolean) = service.notifyFailure(error, fatal)

        @JvmStatic
        fun onDownloadError(service: CacheService, error: Throwable) = service.handleDownloadError(error)

        @JvmStatic
        fun setRetryCount(service: CacheService, count: Int) {
            service.retryCount = count
        }

        @JvmStatic
        fun setApiMode(service: CacheService, apiMode: Boolean) {
            service.apiMode = apiMode
        }

        @JvmStatic
        fun setFilesMode(service: CacheService, filesMode: Boolean) {
            service.filesMode = filesMode
        }

        // A non-null endpoint makes needsDownload true and makes startDownloadFlow resume there.
        @JvmStatic
        fun setCurrentEndpoint(service: CacheService, endpoint: APIEndpoint?) {
            service.currentEndpoint = endpoint
        }

        @JvmStatic
        fun startPostProcessFor(service: CacheService, mode: SplashScreenActivity.SplashscreenDownloadMode) =
            service.startPostProcessing(mode)

        /** Fetches the endpoint of calls; same: it is the endpoint fetched before, resumed. */
        @JvmStatic
        fun refreshWith(service: CacheService, mode: SplashScreenActivity.SplashscreenDownloadMode, calls: EndpointCalls, same: Boolean) =
            service.refreshEndpoint(mode, calls, same)

        @JvmStatic
        fun reportProgress(service: CacheService, indeterminate: Boolean, value: Int) = service.updateProgress(indeterminate, value)

        @JvmStatic
        fun completeDownload(service: CacheService) = service.finishDownload()

        /** The bound client's callback, if a client is registered. */
        @JvmStatic
        fun getCallback(service: CacheService): IDownloadCallback? = service.callback
    }

    // endregion

    // region overrides

    override fun onBind(intent: Intent): IBinder = binder

    /**
     * The helper is created first; every later notificationHelper!! depends on it.
     */
    override fun onCreate() {
        notificationHelper = NotificationHelper(this)
        super.onCreate()
        Log.d("CacheService", "Service created")
    }

    override fun onDestroy() {
        Log.d("CacheService", "Service destroyed")

        // Wipes everything only if a download was running and the required cache is still empty,
        // which means the very first sync was interrupted. Otherwise stopDownload(false) keeps the
        // finished data and drops only the in-flight endpoint when in API mode.
        val updateCache = downloadActive &&
                AppStorage.instance!!.cache.getCacheStatus(
                    CallRequest.REQUIRED,
                    true
                ) == CacheStatus.EMPTY

        stopDownload(updateCache)
        eventQueue.clear()
        // Cancels the coroutine scope so that a running post process cannot continue after
        // destruction.
        scope.coroutineScope.cancel()
        super.onDestroy()
    }

    /**
     * The intent is not read; all work is started through the binder.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // restart the service if it's killed by the os.
        return START_REDELIVER_INTENT
    }

    /**
     * Makes the same wipe-or-keep decision as onDestroy, but leaves the coroutine scope alive.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        Log.d("CacheService", "Service task removed")

        val updateCache = downloadActive &&
                AppStorage.instance!!.cache.getCacheStatus(
                    CallRequest.REQUIRED,
                    true
                ) == CacheStatus.EMPTY

        stopDownload(updateCache)
        eventQueue.clear()
        super.onTaskRemoved(rootIntent)
    }

    // endregion

    // region Cache/Downloads

    private fun startDownload(mode: SplashScreenActivity.SplashscreenDownloadMode) {
        // Marks the download active before any branch, so progress updates made during setup are
        // shown.
        setDownloading(true)
        downloadMode = mode

        val status = AppStorage.instance!!.cache.getCacheStatus(mode.downloadMode, false)
        // FORCE_UPDATE ignores the cache status unless the files phase was already reached. For
        // example, FORCE_UPDATE with filesMode false takes the else branch and refetches the
        // endpoints even when the status is OK.
        val checkCacheStatus = filesMode || mode != SplashScreenActivity.SplashscreenDownloadMode.FORCE_UPDATE

        when {
            // The pending flag makes startDownloadFlow go straight to the post process.
            checkCacheStatus && status == CacheStatus.NEEDS_POST_PROCESS -> {
                postProcessPending = true
                currentEndpoint = null
                startDownloadFlow(mode)
            }
            // OK also enters the files phase, which works out how many bytes remain, possibly
            // none.
            checkCacheStatus && (status == CacheStatus.FILES_TO_DOWNLOAD || status == CacheStatus.OK) -> {
                startFilesDownload(mode)
            }
            else -> {
                // API phase: the saved size is reset and the progress is indeterminate until
                // prepareDownload sets a maximum.
                Preferences.setDownloadSize(0L)
                updateProgress(true, UNSET_VALUE)
                apiMode = true

                // a failed endpoint older than one hour is downloaded again from scratch
                if (currentEndpoint != null && lastFailureTime != null) {
                    // For example, an endpoint that failed 61 minutes ago is dropped and the full
                    // database is recreated, but the user is kept because updateCache is false.
                    val isOldEndpoint = System.currentTimeMillis() - lastFailureTime!! > 3600000L
                    if (isOldEndpoint) {
                        currentEndpoint = null
                        deleteData(null, false)
                    }
                }
                // Cleared in every case, so the age check only applies to the first start after a
                // failure.
                lastFailureTime = null

                startDownloadFlow(mode)
            }
        }
    }

    /**
     * Asks the cache to recreate itself: the whole store when endpoint is null (which also sets
     * FULL_DOWNLOAD), or only the cache type mapped to that endpoint. An endpoint missing from the
     * map passes a null type. The error callback resets the saved download size.
     */
    private fun deleteData(endpoint: APIEndpoint?, updateCache: Boolean) {
        filesMode = false
        Log.d("CacheService", if (endpoint != null) "Delete current api (${endpoint.name})" else "Deleting full database")

        if (endpoint == null) {
            Preferences.setBoolean(this, "FULL_DOWNLOAD", true)
        }

        AppStorage.instance!!.cache.createWithErrorCallback(
            null == endpoint,
            if (endpoint != null && JsonsHandler.cacheTypeByEndpoint.containsKey(
                    endpoint
                )
            ) {
                DownloadState.startEndpoint(endpoint)
                JsonsHandler.cacheTypeByEndpoint[endpoint]
            } else null,
            app.generic.ErrorCallback<Throwable> { DeleteCallback()() }
        )

        // Only a full wipe with updateCache logs the user out: the user preference, the stored
        // download mode and the session token are all cleared.
        if (endpoint == null && updateCache) {
            Log.d("CacheService", "Reseting connected user")
            Preferences.resetUser()
            SessionManager.setDownloadMode(applicationContext, null)
            UserSession.current!!.token = null
        }
    }

    private fun canContinueDownload(): Boolean {
        // In API mode the sync can resume if a full download is flagged or cached JSON is on.
        // Otherwise it can resume while the post process or a download is active, and
        // handleDownloadError reads this before clearing downloadActive.
        return if (apiMode) {
            Preferences.getBoolean(
                this,
                "FULL_DOWNLOAD"
            ) || Model.controller().isCachedJsonEnabled
        } else {
            postProcessing || downloadActive
        }
    }

    private fun startDownloadFlow(mode: SplashScreenActivity.SplashscreenDownloadMode) {
        // Clears the Date cache before any endpoint is fetched.
        Date.clearCache()

        var endpointToLoad = currentEndpoint
        // same is true when resuming a saved endpoint or the post process; otherwise the flow
        // starts at the first ordered endpoint.
        val same = null != endpointToLoad || postProcessPending
        if (postProcessPending) endpointToLoad = null
        else if (endpointToLoad == null) endpointToLoad = JsonsHandler.orderedEndpoints()[0]

        // Zero sizes, because prepareDownload picks the API or POST_PROCESS step here from
        // filesMode and postProcessPending.
        val progressMax = prepareDownload(0L, 0L)

        if (postProcessPending) {
            startPostProcessing(mode)
            updateProgress(false, progressMax)
        } else {
            updateProgress(false, progressMax)
            // endpointToLoad is only null when postProcessPending is set, and that case takes the
            // other branch.
            refreshEndpoint(mode, JsonsHandler.apiInfo(endpointToLoad!!), same)
        }
    }

    private fun updateProgress(indeterminate: Boolean, value: Int) {
        // Nothing changes while no download is active.
        if (downloadActive) {
            val title = getFlavorString(R.string.synchronization)
            progressIndeterminate = indeterminate
            notificationTitle = title
            progressValue = value
            // The value looks like a 0–1000 scale: 537 shows as "53%".
            val text = "${progressValue / 10}%"
            progressText = text
            callback?.let {
                try {
                    // The client gets onIndeterminateProgress even when indeterminate is false; a
                    // RemoteException means the client is gone and is dropped.
                    it.onIndeterminateProgress(title, text, value)
                } catch (ignored: RemoteException) {
                }
            }
            var shownProgress = value
            // Indeterminate progress puts the notification in the foreground and records 0 as the
            // shown progress.
            if (indeterminate) {
                val helper = notificationHelper!!
                helper.showIndeterminate(this, title)
                helper.foreground = true
                shownProgress = 0
            } else {
                notificationHelper!!.updateProgress(this, title, null, value)
            }
            progress = shownProgress
        }
    }

    private fun refreshEndpoint(
        mode: SplashScreenActivity.SplashscreenDownloadMode,
        apiInfo: EndpointCalls,
        same: Boolean
    ) {
        Log.d("CacheService", "Refreshing : ${apiInfo.apiName}")

        // Set before subscribing, so a failure knows which endpoint to delete and resume.
        currentEndpoint = apiInfo.endpoint
        filesMode = false

        // Each emitted item resets retryCount. Errors go through ServiceErrorHandler, and
        // completion goes to ResultConsumer, which chains to the next endpoint.
        refreshQueue.submit(apiInfo.endpoint) {
            ApiServices.refreshFlowable(this, apiInfo, same)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { retryCount = 0 },
                    ServiceErrorHandler(this),
                    ResultConsumer(this, apiInfo, mode)
                )
        }
    }

    /**
     * Chooses the phase step: API when not in files mode, POST_PROCESS in files mode with post
     * process pending, DOCUMENTS otherwise. The steps are enum entries whose fields are assigned
     * here, so the values persist between calls.
     */
    private fun prepareDownload(savedDocumentSize: Long?, alreadyDownloadedDocuments: Long?): Int {
        val step: DownloadState.Step
        if (!filesMode) {
            step = DownloadState.Step.API
            step.nextEndpoint = currentEndpoint ?: JsonsHandler.orderedEndpoints().first()
        } else if (postProcessPending) {
            step = DownloadState.Step.POST_PROCESS
        } else {
            step = DownloadState.Step.DOCUMENTS
            step.savedDocumentSize = savedDocumentSize
            step.alreadyDownloadedDocuments = alreadyDownloadedDocuments
        }

        // estimated mode is only allowed for initial full download
        val same = downloadMode!!.isUpdate
        val fullDownload = Preferences.getBoolean(this, "FULL_DOWNLOAD")
        val flaggedDownloadMode = downloadMode!!.downloadMode
        // Equivalent to !same && fullDownload. For example, an update mode gives estimated false
        // and DownloadState.reset() whatever the other flags are.
        DownloadState.estimated =
            !(same || !fullDownload) && Model.controller().isCachedJsonEnabled && flaggedDownloadMode == CallRequest.REQUIRED_WITH_MINIMAL_DATA

        if (!DownloadState.estimated) {
            DownloadState.reset()
        }

        when (step) {
            DownloadState.Step.API -> {
                val nextEndpoint = step.nextEndpoint
                    ?: throw IllegalArgumentException("Cannot prepare download for api step without an endpoint to start with !")

                // The API step starts DownloadState at the resume endpoint, with no document
                // sizes.
                DownloadState.startEndpoint(nextEndpoint)
                DownloadState.stepCount = 0
                DownloadState.savedDocumentSize = 0L
                DownloadState.alreadyDownloaded = 0L
                DownloadState.configure()
            }
            DownloadState.Step.POST_PROCESS -> {
                DownloadState.stepProgressStart = DownloadState.apiProgressEnd
                DownloadState.stepCount = 0
                DownloadState.savedDocumentSize = 0L
                DownloadState.alreadyDownloaded = 0L
                DownloadState.configure()
            }
            DownloadState.Step.DOCUMENTS -> {
                // Post process and documents start their progress where the API part ended.
                DownloadState.stepProgressStart = DownloadState.apiProgressEnd
                DownloadState.stepCount = 10
                DownloadState.savedDocumentSize = step.savedDocumentSize ?: 0L
                DownloadState.alreadyDownloaded = step.alreadyDownloadedDocuments ?: 0L
                DownloadState.configure()
            }
            else -> {}
        }

        DownloadState.log("Prepare download : ${if (DownloadState.estimated) "Use estimated mode" else "Use classic mode"}")

        // The value returned is used as the maximum progress shown by updateProgress.
        return DownloadState.finish(step == DownloadState.Step.DOCUMENTS)
    }

    private fun startPostProcessing(mode: SplashScreenActivity.SplashscreenDownloadMode) {
        // Both flags are set, so a failure or restart before success resumes at the post process.
        postProcessing = true
        postProcessPending = true
        Log.d("CacheService", "Starting post process...")

        // On success this moves straight to the documents phase. Errors the ErrorPolicy
        // classifies as SILENCE are dropped.
        scope.launch {
            try {
                val maxProgress = JsonsHandler.postProcess()
                // Pending is cleared only after postProcess returns, and apiMode is turned off
                // before the files phase starts.
                postProcessPending = false
                apiMode = false
                updateProgress(false, maxProgress)
                Log.d("CacheService", "Post process finished")
                startFilesDownload(mode)
            } catch (error: Throwable) {
                // The error handled is the one the policy returns in the pair, not always the one
                // caught.
                val action = ErrorPolicy.classify(error, false, -1)
                if (action.first != ErrorPolicy.ErrorAction.SILENCE) {
                    handleDownloadError(action.second as Throwable)
                }
            }
        }
    }

    private fun startFilesDownload(mode: SplashScreenActivity.SplashscreenDownloadMode) {
        currentEndpoint = null
        lastFailureTime = null
        filesMode = true
        Model.files().clearFileCache()

        // first is the number of bytes still to download; second is the Rx stream of Boolean
        // results.
        val downloadPair = JsonsHandler.prepareDocumentsDownload(mode.downloadMode, this)
        val remainingSizeToDownload: Long = downloadPair.first

        val fs = StatFs(Model.files().directoryFor(DirectoryType.CACHE))
        // If the cache directory has too little free space, the run fails with a ParseException,
        // which handleDownloadError treats as not retryable and reports as fatal.
        if (fs.availableBlocksLong * fs.blockSizeLong < remainingSizeToDownload) {
            handleDownloadError(ParseException("Needed $remainingSizeToDownload bytes"))
            return
        }

        // For example, with 500 MB saved and 200 MB remaining, downloadSize is 500 MB and the bar
        // starts at 300 MB. With nothing saved, it equals the remaining size.
        val downloadSize = maxOf(remainingSizeToDownload, Preferences.preferences.getLong("DOWNLOAD_SIZE_ID", 0L))
        val maxProgress = prepareDownload(downloadSize, maxOf(0L, downloadSize - remainingSizeToDownload))

        val alreadyDownloaded = maxOf(0L, downloadSize - downloadPair.first)
        // A fresh document download records its total size and clears JobManager's pending
        // downloads.
        if (alreadyDownloaded <= 0L) {
            Preferences.setDownloadSize(downloadSize)
            JobManager.pendingDownloads.clear()
        }

        // The starting byte progress is only shown in classic mode, since estimated mode shows
        // steps.
        if (downloadSize > 0L && !DownloadState.estimated) onProgress(
            alreadyDownloaded,
            downloadSize,
            maxProgress
        )

        // Runs on the computation scheduler. The filter lets through only true results that arrive
        // while the download is active, so a late result after a stop does not finish anything.
        refreshQueue.submit(ServiceEvent.FILES) {
            downloadPair.second
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { success -> success && downloadActive }
                .subscribe(DocumentsConsumer(this), ServiceErrorHandler(this))
        }
    }

    /**
     * Clears every phase flag and the saved size.
     */
    private fun finishDownload() {
        setDownloading(false)
        apiMode = false
        postProcessing = false
        postProcessPending = false
        resetProgress()
        Preferences.setDownloadSize(0L)
        SessionManager.setDownloadMode(applicationContext, null)

        val notified = callback?.let {
            try {
                it.onDownloadFinished()
                true
            } catch (ignored: RemoteException) {
                false
            }
        } ?: false

        val helper = notificationHelper!!
        // A client that received onDownloadFinished takes over, so the notification is removed.
        // Otherwise the notification is rewritten as completed with a full bar and the service
        // stops itself.
        if (notified) {
            helper.stopNotification(this, true)
        } else {
            helper.foreground = false
            synchronized(helper) {
                helper.builder?.let { builder ->
                    builder.setContentTitle(getFlavorString(R.string.download_complete))
                        .setContentText("")
                        .setProgress(1000, 1000, false)
                        .setAutoCancel(true)
                        .setOngoing(false)

                    val notificationManager = helper.getNotificationManager(this)
                    // Uses the same notification id as onError, so one entry is replaced instead
                    // of stacking.
                    notificationManager.notify(1, helper.builder!!.build())
                }
            }
            helper.refreshForeground(this, false)
            stopSelf()
        }
    }

    // counts down one step per second, then restarts the download
    private fun retryAutomatically(mode: SplashScreenActivity.SplashscreenDownloadMode, step: Int) {
        // step runs from 0 to 10. For example, step 0 sends a countdown of 10, and about ten
        // seconds later step 10 restarts the download. The label built below is only logged.
        val remainingSteps = 10 - step
        val errorBuilder = StringBuilder("Automatic retry for : ")
        val endpoint = currentEndpoint
        if (apiMode && endpoint != null) {
            errorBuilder.append(endpoint.name)
        } else if (postProcessing) {
            errorBuilder.append("Post process")
        } else {
            errorBuilder.append("File download\u00b2")
        }
        val errorText = errorBuilder.toString()

        if (remainingSteps == 0) {
            mainHandler.post(ErrorRunnable(errorText, this, mode))
        } else {
            // Each step tells the client, without a fatal flag, how many seconds are left.
            val error = DownloadException("Retrying error, step $step")
            error.countdown = remainingSteps
            notifyFailure(error, false)
            // RetryRunnable stops the countdown once a download is running again.
            mainHandler.postDelayed(RetryRunnable(this, mode, step), 1000L)
        }
    }

    private fun handleDownloadError(e: Throwable) {
        val time = System.currentTimeMillis()
        // Saves the failure time and cancels every queued or running piece of work before changing
        // any state.
        lastFailureTime = time
        refreshQueue.clear()
        scope.withJobMap(JobCancellation.CancelAllJobs)
        JobManager.resetExecutor()
        // Saved now because setDownloading(false) clears it.
        val currentMode = downloadMode
        val unwrapped = e.unwrap()
        val isAuthenticationError = ApiException.isAuthError(unwrapped)
        // Read while downloadActive is still true, so outside API mode any failure during an
        // active download counts as resumable.
        val isContinue = canContinueDownload()
        var resetCurrent = false

        // reset download mode and state.
        resetProgress()
        val wasDownloadActive = downloadActive
        setDownloading(false)

        // When the sync cannot resume, the endpoint and post-process resume points are dropped;
        // resetCurrent records that an endpoint was set.
        if (!isContinue) {
            resetCurrent = null != currentEndpoint
            currentEndpoint = null
            postProcessPending = false
        }

        // on auth error, clean DB and logout.
        if (isAuthenticationError) deleteData(null, true)
        else if (apiMode) {
            deleteData(currentEndpoint, false)
            if (resetCurrent) {
                currentEndpoint = JsonsHandler.orderedEndpoints()[0]
            }
        }

        apiMode = false
        postProcessing = false

        // Only failures of an active download are counted and reported; errors after a stop just
        // reset state.
        if (wasDownloadActive) {
            ++retryCount

            // Offline, timeout, server, HTTP 404, parse and API errors are not retryable; every
            // other error is.
            val retryableException =
                !(unwrapped is OfflineException
                        || unwrapped is TimeoutException
                        || unwrapped is ServerException
                        || (unwrapped is HttpException && unwrapped.code == 404)
                        || unwrapped is ParseException
                        || unwrapped is ApiException)

            // A restart is immediate only when an endpoint is set. For example, with retryCount at
            // 1, 2 or 3 the download restarts, and a fourth consecutive failure falls through.
            if (isContinue && retryableException && null != currentMode && null != currentEndpoint && retryCount <= 3) {
                startDownload(currentMode)
                unwrapped.buildErrorMessage(applicationContext).report()
                Log.d("CacheService", "Retrying for : ${currentEndpoint?.name} (retry no$retryCount)")
                return
            }

            retryCount = 0

            if (isContinue) {
                // The window starts at the first failure and is kept until cancelRetryTimer or
                // stopDownload clears it.
                if (retryWindowStart == null) retryWindowStart = lastFailureTime

                if (retryableException) {
                    // automatic retries stop ten minutes after the first failure
                    val windowStart = retryWindowStart
                    val withinRetryWindow = windowStart != null && time - windowStart < 600000L
                    if (withinRetryWindow) {
                        retryAutomatically(currentMode!!, 0)
                        unwrapped.printStackTrace()
                    } else {
                        val error = DownloadException("Automatic retry timeout", unwrapped)
                        error.fatal = true
                        notifyFailure(error, false)
                    }
                } else {
                    // Errors that cannot be retried are sent to the client as fatal.
                    notifyFailure(unwrapped, true)
                }
            } else {
                notifyFailure(unwrapped, true)
            }
        }
    }

    override fun onProgress(current: Long, max: Long, progress: Int) {
        // Estimated mode shows the step scale as a percent; classic mode shows bytes as MiB, so
        // 52428800 of 104857600 reads "50.0 / 100.0" plus the unit.
        if (downloadActive) {
            val progressAsStep = DownloadState.estimated
            val title = getFlavorString(R.string.synchronization)
            progressIndeterminate = false
            notificationTitle = title
            progressValue = progress
            val text = if (progressAsStep) {
                "${progressValue / 10}%"
            } else {
                val totalText = BigDecimal(max / 1048576.0)
                    .setScale(1, RoundingMode.HALF_UP)
                    .toPlainString()
                val currentText = BigDecimal(current / 1048576.0)
                    .setScale(1, RoundingMode.HALF_UP)
                    .toPlainString()
                "$currentText / $totalText ${getFlavorString(R.string.megabyte)}"
            }
            progressText = text
            callback?.let {
                try {
                    it.onProgress(title, text, progress)
                } catch (ignored: RemoteException) {
                }
            }
            // The raw progress value is passed on to the notification unchanged.
            notificationHelper!!.updateProgress(this, title, progressText, progress)
        }
    }

    /**
     * Clears only the cached client state; the notification and the progress field are left as
     * they are.
     */
    private fun resetProgress() {
        progressIndeterminate = false
        notificationTitle = null
        progressValue = UNSET_VALUE
        progressText = null
    }

    private fun notifyFailure(e: Throwable, fatal: Boolean) {
        // A client gets the throwable and the fatal flag in a Bundle and the notification is
        // removed. With no client, or one that died, the failure is shown through onError.
        if (callback != null) {
            try {
                val bundle = Bundle()
                bundle.putSerializable("THROWABLE_KEY", e)
                bundle.putBoolean("IS_FATAL_KEY", fatal)
                callback!!.onError(bundle)
                notificationHelper!!.stopNotification(this, true)
            } catch (ignored: RemoteException) {
                onError(e.buildErrorMessage(this))
            }
        } else {
            onError(e.buildErrorMessage(this))
        }
    }

    /**
     * Reports the error, then rewrites the shared notification as failed under the helper lock,
     * because the builder is shared with the other notification updates.
     */
    override fun onError(error: ErrorReporter.Error) {
        error.report()
        val helper = notificationHelper!!
        helper.foreground = true

        synchronized(helper) {
            helper.builder?.let { builder ->
                builder.setContentTitle(getFlavorString(R.string.download_failed))
                    .setContentText("")
                    .setProgress(0, 0, false)
                    .setAutoCancel(true)
                    .setOngoing(false)

                val notificationManager = helper.getNotificationManager(this)
                notificationManager.notify(1, helper.builder!!.build())
            }
        }
    }

    // endregion

    private class ServiceErrorHandler(private val service: CacheService) : Consumer<Throwable> {
        /**
         * Rx errors from the endpoint and document streams go through the same policy as the post
         * process; SILENCE drops them.
         */
        override fun accept(error: Throwable) {
            val action = ErrorPolicy.classify(error, false, -1)
            if (action.first != ErrorPolicy.ErrorAction.SILENCE) {
                service.handleDownloadError(action.second as Throwable)
            }
        }
    }

    private class DocumentsConsumer(private val service: CacheService) : Consumer<Boolean> {
        override fun accept(success: Boolean) {
            // Only a true result ends the download.
            if (success) {
                service.finishDownload()
            }
        }
    }

    private class ResultConsumer(
        private val service: CacheService,
        private val apiInfo: EndpointCalls,
        private val mode: SplashScreenActivity.SplashscreenDownloadMode
    ) : Action {
        override fun run() {
            Log.d("CacheService", "Finished ${apiInfo.apiName}.")
            // Completion of an endpoint moves to the next one in order, passing same as true;
            // after the last one, post processing starts.
            val endpoints = JsonsHandler.orderedEndpoints()
            val next = endpoints.getOrNull(endpoints.indexOf(apiInfo.endpoint) + 1)
            if (next != null) {
                service.refreshEndpoint(mode, JsonsHandler.apiInfo(next), true)
            } else {
                service.apiMode = false
                service.currentEndpoint = null
                // The last sync date is recorded once every endpoint has been fetched.
                Preferences.setLastSync(java.util.Date())
                service.startPostProcessing(mode)
            }
        }
    }

    private class DeleteCallback : Function0<Unit> {
        /**
         * Used as the cache-recreation error callback; it only resets the saved download size.
         */
        override fun invoke() {
            Preferences.setDownloadSize(0L)
        }
    }

    private class ErrorRunnable(
        private val text: String,
        private val service: CacheService,
        private val mode: SplashScreenActivity.SplashscreenDownloadMode
    ) : Runnable {
        /**
         * Final countdown step: logs the label built by retryAutomatically and restarts in the
         * same mode.
         */
        override fun run() {
            Log.d("CacheService", text)
            service.startDownload(mode)
        }
    }

    /**
     * Posted one second apart by retryAutomatically, carrying the step it has reached.
     */
    private class RetryRunnable(
        private val service: CacheService,
        private val mode: SplashScreenActivity.SplashscreenDownloadMode,
        private val step: Int
    ) : Runnable {
        override fun run() {
            // The countdown stops silently once a download is already running again.
            if (!service.downloadActive) {
                service.retryAutomatically(mode, step + 1)
            }
        }
    }
}
