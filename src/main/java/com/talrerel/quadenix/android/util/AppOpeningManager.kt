/*
 * Decides what the app opens after a launch or after a link arrives, then sends control to the
 * home screen, the configurator or the link's target. start() resets the per-launch state and
 * restores a pending link URI and received flag from Preferences. It then starts the AR
 * availability check and the link lookup, which is bounded by a named timeout job. openApp() is
 * the single gate: it proceeds only when the activity is set, initialized is true, the link lookup
 * has ended and the AR helper has finished, and each of those events re-enters it. Its first pass
 * picks a StartMode and may wait for storage permission; its second pass dispatches the link by
 * its deepLinkType value or opens the start screen.
 */
package com.talrerel.quadenix.android.util

import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.trackEvent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.talrerel.quadenix.android.TalrerelApplication
import com.talrerel.quadenix.android.activities.HomeActivity
import com.talrerel.quadenix.android.activities.LinkActivity
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import configuration.ConfiguratorConfiguration
import app.datalayer.DataLayerRegistry
import errors.ErrorBuilder
import exceptions.MessageException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import app.ui.ArCoreInstaller
import app.ui.BugReportManager
import app.ui.CatalogNotFound
import app.ui.DeepLinkCallback
import app.ui.FlavorStrings
import helpers.FurnitureFinder
import app.ui.LoadFurnitureAction
import app.ui.NavigationConsumer
import app.ui.OpenCatalogItemAction
import helpers.OpenFurnitureAction
import app.ui.ProductNotFound
import app.ui.ResultCloser
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import launch.AppStarter
import org.json.JSONException
import org.json.JSONObject
import permissions.StoragePermissionManager
import app.preferences.Preferences
import startup.AppStartAction
import startup.StartupActions
import app.configurator4.CancelAllJobs
import app.configurator4.ConfiguratorLauncher
import app.configurator4.DisposableRegistry
import app.configurator4.JobRegistry
import tools.NamedJob
import tools.defaultMode3d

/**
 * Observes the launching activity's lifecycle so an AR install can be requested again on resume,
 * and holds per-launch state that start() resets.
 */
class AppOpeningManager : DefaultLifecycleObserver {
    /**
     * Chosen by the caller of start(); when no link URI is held at dispatch, APP_START opens the
     * start screen and DEEP_LINK shows the stored link error instead.
     */
    enum class OpeningOrigin {
        APP_START,
        DEEP_LINK
    }

    /**
     * uriValue is compared, ignoring case, with the deepLinkType query value; NOT_RECOGNIZED also
     * results when that value is missing or matches no entry.
     */
    enum class DeepLinkType(val uriValue: String) {
        NOT_RECOGNIZED("default"),
        CATEGORY_OPENING("category_opening"),
        DATASHEET_OPENING("datasheet_opening"),
        FURNITURE_OPENING("furniture_opening"),
        HOME_OPENING("home_opening");
    }

    /**
     * Parsing utils
     */
    companion object DeepLinkParser {
        /** This parser, as Java callers reach it. */
        @JvmField
        val parser = this

        /**
         * Finds the first occurrence of name anywhere in the string, as a plain substring search,
         * and returns the text after it up to the next '&'. For "x?categoryId=42&y=1" and
         * "categoryId" the result is "42"; a name that is not present gives null.
         */
        fun getQueryParam(uri: String, name: String): String? {
            val index = uri.indexOf(name)
            if (index == -1) {
                return null
            } else {
                /**
                 * name=
                 */
                val start = (index + name.length) + 1
                // The one added character is the '=' after the name; splitting the rest on '&'
                // leaves the value as the first piece.
                val values = uri.substring(start).split(Regex("&"))
                // If every piece is empty, as for "...&name=" at the very end, the result is null.
                // An empty value followed by more parameters, as in "name=&b=2", stays "".
                var value = values.dropLastWhile { it.isEmpty() }.firstOrNull()
                return value
            }
        }

        /**
         * Null when the parameter is absent or not a valid Long: "categoryId=abc" gives null and
         * "categoryId=42" gives 42.
         */
        fun getLongParam(uri: String, name: String): Long? {
            val param = getQueryParam(uri, name)
            try {
                return param?.toLong()
            } catch (ex: NumberFormatException) {
                return null
            }
        }

        /**
         * Returns the raw text after the name, without URL decoding.
         */
        fun getStringParam(uri: String, name: String): String? {
            return getQueryParam(uri, name)
        }

        /**
         * Yields only the part after the $deeplink_path marker, or null when the decoded text does
         * not contain it.
         */
        @Throws(UnsupportedEncodingException::class)
        fun decodeDeepLink(deepLink: String): String? {
            return decodeUrl(deepLink)
        }

        /**
         * Prefers an explicit $deeplink_path entry. Otherwise each key is tried as an encoded
         * link, and the first one that decodes to text containing the marker is kept. Null params
         * or no matching key give null.
         */
        @Throws(JSONException::class)
        fun extractDeepLinkPath(params: JSONObject?): String? {
            var deepLinkPath: String? = null
            if (params != null) {
                deepLinkPath = if (params.has("\$deeplink_path")) {
                    params.getString("\$deeplink_path")
                } else {
                    val allKeys = params.keys()
                    var returnDeepLink: String? = null
                    while (allKeys.hasNext()) {
                        val deepLinkKey = allKeys.next()
                        // URLDecoder throws IllegalArgumentException on malformed % escapes, so
                        // such a key counts as no match and the loop moves on to the next key.
                        returnDeepLink = try { decodeUrl(deepLinkKey) } catch (e: IllegalArgumentException) { null }
                        if (returnDeepLink != null) {
                            break
                        }
                    }
                    returnDeepLink
                }
            }
            return deepLinkPath
        }

        /**
         * Public entry to getDeepLinkType, shared by startModeFor and the dispatch in openApp.
         */
        fun resolveType(uri: String): DeepLinkType {
            return getDeepLinkType(uri)
        }

        /**
         * Demo builds hand control to the application's AppStarter. Otherwise the mode is chosen
         * with a null link, for which startModeFor returns only HOME or CONFIGURATOR, depending on
         * the no_app_navigation resource.
         */
        fun startOpening(context: Activity) {
            if (TalrerelApplication.isDemo) {
                // The !! throws if demo mode is on but no starter has been set.
                val appStarter: AppStarter = TalrerelApplication.appStarter!!
                appStarter.start(context)
            } else {
                val startMode: StartMode = startModeFor(context, null)
                when (startMode) {
                    StartMode.DEEP_LINK_NO_PERMISSION,
                    StartMode.DEEP_LINK_WITH_PERMISSION,
                    StartMode.HOME -> {
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity in the task
                        // forward and removes the activities above it, instead of stacking a
                        // second one.
                        val intent = HomeActivity.newIntent(context)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        LinkActivity.startActivity(context, intent)
                        context.startActivity(intent)
                    }
                    StartMode.CONFIGURATOR -> {
                        // With no current catalog the configurator opens in VIEWER mode; otherwise
                        // defaultMode3d derives the mode from the catalog.
                        val catalog: Catalog? = DataLayerRegistry.repository().currentCatalog(false)
                        val mode3d = if (catalog == null) Mode3d.VIEWER else defaultMode3d(catalog)
                        val configuration = ConfiguratorConfiguration()
                        configuration.setLoadMode(
                            ConfiguratorConfiguration.LoadMode.CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS
                        )
                        configuration.mode3d = mode3d
                        ConfiguratorLauncher.launch(configuration)
                    }
                    else -> throw IllegalArgumentException("Unsupported start mode : $startMode")
                }
            }
        }

        /**
         * Store mode: an app left inactive goes back to its start screen.
         */
        fun handleInactivity(activity: Activity) {
            startOpening(activity)
        }

        /** The manager's job queue, its error report and the end of its deep link, for the Java callbacks. */
        @JvmStatic
        fun getJobQueue(manager: AppOpeningManager): DisposableRegistry = manager.getJobQueue()

        @JvmStatic
        fun reportError(manager: AppOpeningManager, error: Throwable?) = manager.reportError(error)

        @JvmStatic
        fun finishDeepLink(manager: AppOpeningManager, uri: String?, error: Throwable?) = manager.finishDeepLink(uri, error)

        /**
         * URL-decodes the text as UTF-8 and keeps what follows the marker, skipping the two
         * characters right after it. For example, "$deeplink_path=/home?deepLinkType=home_opening"
         * yields "home?deepLinkType=home_opening".
         */
        @Throws(UnsupportedEncodingException::class)
        private fun decodeUrl(url: String?): String? {
            if (url == null) {
                return null
            }
            var result: String? = null
            val search = "\$deeplink_path"
            result =
                URLDecoder.decode(url, "UTF-8")
            // Text without the marker is not a link path and gives null, which lets
            // extractDeepLinkPath move on to the next key.
            if (result.indexOf(search) == -1) {
                return null
            }
            return result.substring(result.indexOf(search) + (search.length + 2))
        }

        /**
         * A missing parameter becomes "" and then NOT_RECOGNIZED. Matching ignores case, so
         * "Category_Opening" gives CATEGORY_OPENING.
         */
        private fun getDeepLinkType(deepLink: String): DeepLinkType {
            val deepLinkTypeString: String = getQueryParam(deepLink, "deepLinkType") ?: ""
            if (deepLinkTypeString.isEmpty()) {
                return DeepLinkType.NOT_RECOGNIZED
            }
            for (type in DeepLinkType.values()) {
                if (type.uriValue.equals(deepLinkTypeString, ignoreCase = true)) {
                    return type
                }
            }
            return DeepLinkType.NOT_RECOGNIZED
        }

        /**
         * Only furniture links need storage permission; every other link, recognised or not, is
         * forwarded without it. With no link, the no_app_navigation resource chooses between the
         * configurator and the home screen.
         */
        fun startModeFor(context: Context, deepLink: String?): StartMode {
            if (deepLink != null) {
                when (resolveType(deepLink)) {
                    DeepLinkType.FURNITURE_OPENING -> return StartMode.DEEP_LINK_WITH_PERMISSION
                    else -> return StartMode.DEEP_LINK_NO_PERMISSION
                }
            } else {
                return if (context.resources.getBoolean(R.bool.no_app_navigation)) {
                    StartMode.CONFIGURATOR
                } else {
                    StartMode.HOME
                }
            }
        }

    }

    /**
     * Different modes of starting openning
     */
    enum class StartMode {
        CONFIGURATOR, // Start to load configurator, storage permission required.
        DEEP_LINK_NO_PERMISSION, // Start deeplink forwarding without permission.
        DEEP_LINK_WITH_PERMISSION, // Start deeplink forwarding with permission.
        HOME // Start to load home screen.
    }

    /**
     * Given to the link callback so that it can reach the enclosing manager.
     */
    inner class DeepLinkHandler {
        /** The manager the deep link is opened for. */
        val manager: AppOpeningManager
            get() = this@AppOpeningManager
    }

    /**
     * Set by start() and cleared by release(); openApp returns at once while it is null, so
     * nothing is opened after release.
     */
    var activity: FragmentActivity? = null
        private set
    /**
     * The last error passed to finishDeepLink; it is shown only when a DEEP_LINK opening ends with
     * no URI.
     */
    private var deepLinkError: Throwable? = null
    /**
     * One of openApp's gates. start() resets it to false and nothing in this class sets it to
     * true, so openApp proceeds only after a caller has set it.
     */
    var initialized: Boolean = false
    /**
     * True once the link lookup has ended, by callback or by timeout. It is persisted to
     * Preferences, and start() reads it back.
     */
    private var deepLinkReceived: Boolean = false
    /**
     * Splits openApp into two passes: while false it runs the start-mode and permission check, and
     * once true it runs the dispatch.
     */
    private var appStarted: Boolean = false

    /**
     * Holds the named link timeout job, so finishDeepLink can cancel it by name and release() can
     * cancel all jobs.
     */
    private var timeoutScheduler = JobRegistry(kotlinx.coroutines.MainScope())
    /**
     * release() removes all of this handler's queued callbacks.
     */
    internal val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val deepLinkHandler =
        DeepLinkHandler()
    /**
     * Opening actions are added here under one name, and release() clears them all.
     */
    private val jobQueue = DisposableRegistry()
    /**
     * openApp waits for this helper's finished flag, and onResume asks it to install again while
     * it has been checked but is not finished.
     */
    private val arHelper =
        ArCoreInstaller(this)


    /**
     * Defaults to APP_START and is replaced on every start() call.
     */
    private var origin: OpeningOrigin = OpeningOrigin.APP_START
    /**
     * The link to dispatch. It is restored from Preferences in start(), where an empty stored
     * value counts as none, and replaced by any non-null URI passed to finishDeepLink.
     */
    private var deepLinkUri: String? = null

    /**
     * The action is queued in jobQueue, so release() drops it together with the other actions.
     */
    private fun openCategory(categoryId: Long) {
        jobQueue.add(
            "AndroidConfiguratorOpener",
            OpenCatalogItemAction(this, categoryId)
        )
    }

    /**
     * Uses the same furniture lookup as openFurniture, but hands the result to
     * LoadFurnitureAction.
     */
    private fun openDatasheet(catalogId: Long, furnitureId: Long?, furnitureRef: String?) {
        val single = fetchFurniture(catalogId, furnitureId, furnitureRef)
        jobQueue.add(
            "AndroidConfiguratorOpener",
            LoadFurnitureAction(single, this)
        )
    }

    private fun openHome() {
        activity?.let { startOpening(it) }
    }

    /**
     * fetchFurniture throws at once if both the id and the ref are null; openApp checks for that
     * before it gets here.
     */
    private fun openFurniture(catalogId: Long, furnitureId: Long?, furnitureRef: String?) {
        val single = fetchFurniture(catalogId, furnitureId, furnitureRef)
        jobQueue.add(
            "AndroidConfiguratorOpener",
            OpenFurnitureAction(
                single,
                this
            )
        )
    }

    internal fun getTimeoutScheduler(): JobRegistry {
        return timeoutScheduler
    }

    internal fun getJobQueue(): DisposableRegistry {
        return jobQueue
    }

    /**
     * Re-enters openApp after a state change that may have completed its gate conditions.
     */
    internal fun retryOpen() {
        openApp()
    }

    /** Opens the catalogue at the item a link names. */
    internal fun openItem(item: CatalogItem) = NavigationConsumer(this, 0).accept(item)

    /** Opens the datasheet of the furniture a link names. */
    internal fun openLinkedFurniture(furniture: Furniture?) {
        furniture?.let { NavigationConsumer(this, 1).accept(it) }
    }

    internal fun reportError(error: Throwable?) {
        showError(error)
    }

    internal val isDeepLinkReceived: Boolean
        get() = deepLinkReceived

    /**
     * Ends the link wait, whether it comes from the callback or the timeout. It cancels the
     * timeout so that it cannot fire afterwards, marks the link as received, stores the state and
     * re-enters openApp.
     */
    internal fun finishDeepLink(uri: String?, error: Throwable?) {
        timeoutScheduler.cancel("DEEP_LINK_TIMEOUT_JOB")
        deepLinkReceived = true
        io.branch.referral.d.o().l(true)

        // A null uri, as passed by the timeout, keeps the URI restored in start(); the error is
        // always replaced, including by null.
        this.deepLinkUri = if (uri != null) uri else deepLinkUri
        this.deepLinkError = error

        activity?.let { safeActivity ->
            Preferences.putString(safeActivity, "DEEP_LINK_URI", deepLinkUri ?: "")
            // The URI, or "" for none, and the received flag are written under the keys that
            // start() reads back; openApp clears both on its second pass.
            Preferences.putBoolean(
                safeActivity,
                "DEEP_LINK_RECEIVED",
                deepLinkReceived
            )
        }

        openApp()
    }

    internal fun setAppStarted(started: Boolean) {
        this.appStarted = started
    }

    /**
     * Must run before openApp can proceed. It resets every per-launch flag, so calling it again
     * restarts the whole opening for the given activity.
     */
    fun start(activity: FragmentActivity, origin: OpeningOrigin) {
        this.origin = origin
        this.activity = activity
        // Registers for lifecycle callbacks; release() removes the observer.
        activity.lifecycle.addObserver(this)
        this.initialized = false
        this.deepLinkReceived = false
        this.appStarted = false
        this.arHelper.supported = false
        this.arHelper.installed = false
        this.arHelper.availabilityChecked = false
        this.arHelper.finished = false
        this.deepLinkUri = null
        // An empty stored string, as written by openApp to clear the link, is read back as no
        // link.
        val storedDeepLinkUri = Preferences.getString(activity, "DEEP_LINK_URI")
        this.deepLinkUri =
            if (storedDeepLinkUri != null && storedDeepLinkUri.isEmpty()) null else storedDeepLinkUri
        // A true value left from an earlier run lets openApp pass its link gate before the new
        // lookup ends.
        this.deepLinkReceived =
            Preferences.getBoolean(activity, "DEEP_LINK_RECEIVED")
        // AR checks run only when the resource enables them. Otherwise the helper is marked as
        // checked and finished at once, so openApp does not wait on AR.
        if (arHelper.manager.activity!!.resources.getBoolean(R.bool.enable_arcore_support)) {
            this.arHelper.checkAvailability()
        } else {
            this.arHelper.supported = false
            this.arHelper.installed = false
            this.arHelper.availabilityChecked = true
            Analytics.getInstance().track(AnalyticsEvent.Support.UNKNOWN)
            this.arHelper.finish()
        }

        // Init deep link.
        val instance = this
        val safeActivity = this.activity
        // With no activity, or with the link SDK disabled by resource, the wait ends at once
        // through finishDeepLink.
        if (safeActivity == null) {
            instance.finishDeepLink(
                null,
                NullPointerException("No linked activity in deep link manager.")
            )
        } else if (!safeActivity.resources.getBoolean(R.bool.is_branch_enabled)) {
            instance.finishDeepLink(null, null)
        } else {
            // When started from LinkActivity, an intent URI containing the $deeplink_path marker
            // is replaced by the path after the marker. If decoding fails, the error is reported
            // and the raw URI is kept.
            val dataString = safeActivity.intent.dataString
            io.branch.referral.d.o().l(false)
            var rawDataString = if (safeActivity.javaClass == LinkActivity::class.java) {
                var decodedDeepLink: String? = dataString
                if (decodedDeepLink != null && decodedDeepLink.contains("\$deeplink_path")) {
                    try {
                        decodedDeepLink = decodeDeepLink(decodedDeepLink)
                    } catch (ex: UnsupportedEncodingException) {
                        ErrorBuilder.of(ex).reporter.report()
                    } catch (ex: IllegalArgumentException) {
                        ErrorBuilder.of(ex).reporter.report()
                    }
                }
                decodedDeepLink
            } else {
                null
            }
            // For other activities, or when no link was found above, the raw intent URI is used
            // only if it starts with the flavour's QR code protocol string; otherwise there is no
            // raw link.
            if (rawDataString == null) {
                rawDataString = dataString
                if (rawDataString != null && rawDataString.startsWith(
                        FlavorStrings.getFlavorString(
                            safeActivity,
                            R.string.qr_code_protocol
                        )
                    )
                ) {
                    // A QR code link is handled as a deep link.
                } else {
                    rawDataString = null
                }
            }
            val branch = io.branch.referral.d.o()
            if (branch.r.a) {
                branch.j = io.branch.referral.d.g_2.UNINITIALISED
            }
            val data = safeActivity.intent.data
            val branch2 = io.branch.referral.d.f_2(safeActivity, null)
            branch2.c = data
            // The callback receives the handler, the raw link found above, the intent data, this
            // manager and the activity.
            branch2.a = DeepLinkCallback(
                deepLinkHandler,
                rawDataString,
                data,
                instance,
                safeActivity
            )
            branch2.a()
            // The named job ends the wait through openTimeout if it runs first; finishDeepLink
            // cancels it by the same name.
            this.timeoutScheduler.submit(
                NamedJob(
                    "DEEP_LINK_TIMEOUT_JOB",
                    this.timeoutScheduler,
                    { instance.openTimeout(instance) })
            )
        }
    }

    /**
     * Drops queued opening actions, cancels every timeout job and removes the observer and pending
     * main-thread callbacks. It then detaches the activity, so later openApp calls return at once.
     */
    fun release() {
        jobQueue.clear()
        this.timeoutScheduler.submit(CancelAllJobs)
        activity?.lifecycle?.removeObserver(this)
        mainHandler.removeCallbacksAndMessages(null)
        activity = null
    }

    /**
     * Loads the catalog, searches it with FurnitureFinder by id or ref, and emits exactly one
     * furniture on the main thread. An empty catalog load fails with CatalogNotFound and an empty
     * search with ProductNotFound. Both carry the localized wrong-link message, or "Wrong link"
     * when there is no activity; more than one result fails in singleOrError.
     */
    private fun fetchFurniture(
        catalogId: Long,
        furnitureId: Long?,
        furnitureRef: String?
    ): Single<Furniture> {
        if (furnitureId == null && furnitureRef == null) {
            throw IllegalArgumentException("Cannot get furniture without info")
        }

        val error = activity?.let { FlavorStrings.getFlavorString(it, R.string.error_wrong_link) }
            ?: "Wrong link"

        val catalog =
            DataLayerRegistry.repository().loadCatalog(catalogId).switchIfEmpty(
                errorFlowable<Catalog>(CatalogNotFound(error, catalogId))
            )

        // Errors are not delayed, and the default buffer size is used both as the concurrency
        // limit and as the prefetch.
        val furniture = catalog.flatMap(
            FurnitureFinder(furnitureId, furnitureRef),
            false,
            Flowable.bufferSize(),
            Flowable.bufferSize()
        )

        val orFail = furniture.switchIfEmpty(errorFlowable<Furniture>(ProductNotFound(furnitureId, furnitureRef, error)))

        return orFail.singleOrError().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
    }

    /** The failure a link's search ends with when it finds nothing. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> errorFlowable(source: ObservableOnSubscribe<*>): Flowable<T> =
        Observable.create(source as ObservableOnSubscribe<T>).toFlowable(BackpressureStrategy.BUFFER)

    /**
     * Returns quietly until the activity, initialized, deepLinkReceived and the AR helper's
     * finished flag all hold. Every event that changes one of these calls this method again, so
     * the opening happens on whichever call completes the set.
     */
    fun openApp() {
        val safeActivity = this.activity ?: return
        if (!this.initialized || !this.deepLinkReceived || !this.arHelper.finished) {
            return
        }
        // Second pass: dispatch. The else branch below is the first pass.
        if (this.appStarted) {
            // Stops the app if AR is required to start and not available
            if (safeActivity.resources.getBoolean(R.bool.ar_required_for_app_start)) {
                val currentModes = Preferences.getModes3d(safeActivity)
                if (!currentModes.contains(Mode3d.AR)) {
                    Toast.makeText(
                        safeActivity,
                        R.string.ar_required_cannot_start,
                        Toast.LENGTH_LONG
                    ).show()
                    safeActivity.finish()
                    return
                }
            }

            // The persisted link is cleared before dispatch, so a later start() does not replay
            // it.
            Preferences.putString(safeActivity, "DEEP_LINK_URI", "")
            Preferences.putBoolean(safeActivity, "DEEP_LINK_RECEIVED", false)
            // Each link type reads its own query values; a missing or non-numeric id, or neither a
            // furniture id nor a ref, reports the wrong-link error instead. For example,
            // "?deepLinkType=category_opening&categoryId=7" calls openCategory(7).
            this.deepLinkUri?.let { deepLink ->
                this.activity?.let { activity ->
                    when (resolveType(deepLink)) {
                        DeepLinkType.CATEGORY_OPENING -> {
                            val categoryId = getLongParam(deepLink, "categoryId")
                            if (categoryId == null) {
                                this@AppOpeningManager.reportError(MessageException(
                                    FlavorStrings.getFlavorString(activity, R.string.error_wrong_link),
                                    1
                                ))
                            } else {
                                openCategory(categoryId!!)
                            }
                        }

                        DeepLinkType.DATASHEET_OPENING -> {
                            val catalogId = getLongParam(deepLink, "catalogId")
                            val furnitureId = getLongParam(deepLink, "furnitureId")
                            val furnitureRef = getStringParam(deepLink, "furnitureRef")
                            if (catalogId == null || (furnitureId == null && furnitureRef == null)) {
                                this@AppOpeningManager.reportError(MessageException(
                                    FlavorStrings.getFlavorString(activity, R.string.error_wrong_link),
                                    1
                                ))
                            } else {
                                openDatasheet(
                                    catalogId!!,
                                    furnitureId,
                                    furnitureRef
                                )
                            }
                        }
                        DeepLinkType.FURNITURE_OPENING -> {
                            val catalogId = getLongParam(deepLink, "catalogId")
                            val furnitureId = getLongParam(deepLink, "furnitureId")
                            val furnitureRef = getStringParam(deepLink, "furnitureRef")
                            if (catalogId == null || (furnitureId == null && furnitureRef == null)) {
                                this@AppOpeningManager.reportError(MessageException(
                                    FlavorStrings.getFlavorString(activity, R.string.error_wrong_link),
                                    1
                                ))
                            } else {
                                openFurniture(
                                    catalogId = catalogId!!,
                                    furnitureId = furnitureId,
                                    furnitureRef = furnitureRef
                                )
                            }
                        }
                        DeepLinkType.HOME_OPENING -> {
                            // A home link is refused with the wrong-link error in builds with no
                            // app navigation.
                            if (activity.resources.getBoolean(R.bool.no_app_navigation)) {
                                this@AppOpeningManager.reportError(MessageException(
                                    FlavorStrings.getFlavorString(activity, R.string.error_wrong_link),
                                    1
                                ))
                            } else {
                                openHome()
                            }
                        }
                        else -> this@AppOpeningManager.reportError(MessageException(
                            FlavorStrings.getFlavorString(
                                activity,
                                R.string.error_wrong_link
                            ),
                            1
                        ))
                    }
                }
            } ?: kotlin.run {
                // Without a link, APP_START opens the start screen. DEEP_LINK means a link was
                // expected, so the stored error, or a NullPointerException when there is none, is
                // shown and the activity finishes.
                when (this.origin) {
                    AppOpeningManager.OpeningOrigin.APP_START -> {
                        this.activity?.let { activity ->
                            if (BugReportManager.hasPendingReports) {
                                // Pending bug reports are uploaded first. The app opens in this
                                // pass only if none are still pending right after the call;
                                // otherwise this pass ends without opening.
                                BugReportManager.uploadPendingDocuments(
                                    this.jobQueue,
                                    ResultCloser,
                                    null,
                                    activity
                                )
                                // Reported, the failed documents leave the pending list: the app opens.
                                if (!BugReportManager.hasPendingReports) retryOpen()
                            } else {
                                // Tracks the start, runs the app-start actions and then opens home
                                // or the configurator with a fade transition.
                                Analytics.getInstance().trackEvent(AnalyticsEvent.GeneralAction.START)
                                StartupActions.perform(AppStartAction)
                                startOpening(activity)
                                activity.overridePendingTransition(
                                    android.R.anim.fade_in,
                                    android.R.anim.fade_out
                                )
                                // Demo builds keep this activity, while other builds finish it
                                // after handing over.
                                if (!TalrerelApplication.isDemo) {
                                    activity.finish()
                                }
                            }
                        }
                    }

                    AppOpeningManager.OpeningOrigin.DEEP_LINK -> {
                        showError(
                            deepLinkError
                                ?: NullPointerException("No deep link to open ! ")
                        )
                    }
                }
            }
        } else { //!appStarted
            // First pass: modes that need storage permission go on only when checkPermissions
            // returns true, and the other modes mark the app as started and re-enter at once for
            // the second pass.
            this.activity?.let { activity ->
                when (startModeFor(activity, deepLinkUri)) {
                    StartMode.CONFIGURATOR, StartMode.DEEP_LINK_WITH_PERMISSION -> {
                        // When the check returns false, nothing here re-enters openApp, so the
                        // opening stays on hold until another call comes in.
                        if (StoragePermissionManager.checkPermissions(activity, null)) {
                            setAppStarted(true)
                            retryOpen()
                        }
                    }
                    StartMode.HOME, StartMode.DEEP_LINK_NO_PERMISSION -> {
                        setAppStarted(true)
                        retryOpen()
                    }
                }
            }
        }
    }

    /**
     * Ends the wait with no URI and no error, so a URI restored in start() is still dispatched.
     */
    private fun openTimeout(manager: AppOpeningManager) {
        manager.finishDeepLink(null, null)
    }

    // region lifecycle

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {}

    /**
     * Asks for the AR install again when the availability check is done but the helper has not
     * finished.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (arHelper.availabilityChecked && !arHelper.finished) {
            arHelper.requestInstall()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    // endregion // Lifecycle

    protected fun showError(error: Throwable?) {
        // Reports the error, shows its toString() text in a long toast on the UI thread and
        // finishes the activity; with no activity, only the report is made.
        ErrorBuilder.of(error).reporter.report()
        this@AppOpeningManager.activity?.let { safeActivity ->
            safeActivity?.runOnUiThread {
                Toast.makeText(
                    safeActivity,
                    error.toString(),
                    Toast.LENGTH_LONG
                ).show()
            }
            safeActivity?.finish()
        }
    }
}
