package analytics

import app.analytics.AnalyticsEvents
import app.analytics.AnalyticsManager
import app.configurator.listeners.InputListener
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.server.Furniture

/**
 * The app's analytics entry point. Events go to the analytics backend once the app provider has
 * created it (AnalyticsManager); before that, and in builds without analytics, they are dropped.
 */
object Analytics {

    /**
     * Start times of the product screens being timed, by action and furniture key.
     */
    @JvmField
    val timings = HashMap<Int, Long>()

    private val general = AnalyticsGeneral()
    private val product = ProductAnalytics()
    private val tracker = Tracker()
    private val screens = Screens()
    private val events = Events()

    @JvmStatic
    fun getInstance(): Analytics = this

    @JvmStatic
    fun get(): Analytics = this

    @JvmStatic
    fun instance(): Analytics = this

    @JvmStatic
    fun general(): AnalyticsGeneral = general

    @JvmStatic
    fun productAnalytics(): ProductAnalytics = product

    @JvmStatic
    fun tracker(): Tracker = tracker

    @JvmStatic
    fun screens(): Screens = screens

    @JvmStatic
    fun events(): Events = events

    @JvmStatic
    fun track(event: AnalyticsEvent.EventData) {
        AnalyticsManager.instance?.logEvent(event)
    }

    /**
     * Sets a user property, which every later event carries.
     */
    @JvmStatic
    fun addAttribute(key: String, value: String?) {
        AnalyticsManager.instance?.setUserProperty(key, value)
    }

    fun track(action: AnalyticsEvent.GeneralAction, label: String?) = general.trackEvent(action, label)

    fun trackEvent(action: AnalyticsEvent.GeneralAction) = general.trackEvent(action)

    fun trackGeneral(action: AnalyticsEvent.GeneralAction) = general.trackEvent(action)

    fun track(support: AnalyticsEvent.Support) = general.trackSupport(support)

    fun setSupport(support: AnalyticsEvent.Support) = general.trackSupport(support)

    fun track(action: AnalyticsEvent.EventAction, furniture: Furniture?) = product.trackProductAction(action, furniture)

    /**
     * Starts timing a product screen; onScreenStop reports the time spent if it is long enough.
     */
    fun onScreenStart(action: AnalyticsEvent.EventAction, furniture: Furniture?) = product.recordRemovalTime(action, furniture)

    fun onScreenStop(action: AnalyticsEvent.EventAction, furniture: Furniture?) = product.trackFurnitureTiming(action, furniture)

    fun categoryOpened(categoryId: Long) = trackAction(
        AnalyticsEvent.EventCategory.CATALOG, AnalyticsEvent.EventAction.CATEGORY_OPENED, categoryId.toString()
    )

    fun trackTarget(targetId: Long?) = trackAction(
        AnalyticsEvent.EventCategory.HOME, AnalyticsEvent.EventAction.SHORTCUT_SELECTED, targetId?.toString()
    )

    private fun trackAction(category: AnalyticsEvent.EventCategory, action: AnalyticsEvent.EventAction, label: String?) {
        track(AnalyticsEvent.EventData.EventDataFactory.action {
            setCategory(category.analyticsKey)
            setAction(action.analyticsKey)
            if (label != null) texts["label"] = label
        })
    }

    /**
     * Times the furniture shown in each 3D mode, from when it appears until it leaves the scene.
     */
    class Tracker {
        /**
         * The action a mode is reported under, or null for modes that are not reported.
         */
        fun screenFor(mode3d: Mode3d): AnalyticsEvent.EventAction? = Analytics.product.toEventAction(mode3d)

        fun trackProjectRemoval(mode3d: Mode3d, project: Project?) =
            Analytics.product.trackProjectRemoval(mode3d, project)

        fun recordProjectRemovalTimes(mode3d: Mode3d, project: Project?) =
            Analytics.product.recordProjectRemovalTimes(mode3d, project)

        fun trackRemovedConfigurations(mode3d: Mode3d, removed: Collection<Configuration>, newProject: Project?) =
            Analytics.product.trackRemovedConfigurations(mode3d, removed, newProject)

        fun track(action: AnalyticsEvent.Action) {
            Analytics.track(AnalyticsEvent.EventData.EventDataFactory.action {
                setCategory(AnalyticsEvent.EventCategory.APPLICATION.analyticsKey)
                setAction(action.analyticsKey)
            })
        }

        /** An input of the configurator's tools, under its name in lower case. */
        fun track(input: InputListener.ConfiguratorInput) {
            Analytics.track(AnalyticsEvent.EventData.EventDataFactory.action {
                setCategory(AnalyticsEvent.EventCategory.APPLICATION.analyticsKey)
                setAction(input.name.lowercase())
            })
        }
    }

    /**
     * Starts the timing of a project's furniture when a 3D mode is entered or resumed.
     */
    class Screens {
        fun trackModeEntered(mode3d: Mode3d, project: Project?) =
            Analytics.product.recordProjectRemovalTimes(mode3d, project)

        fun trackResume(mode3d: Mode3d, project: Project?) =
            Analytics.product.recordProjectRemovalTimes(mode3d, project)
    }

    class Events {
        fun log(event: AnalyticsEvents.Event) {
            Analytics.track(AnalyticsEvent.EventData(AnalyticsEvent.EventSource.TALREREL, event.eventName))
        }
    }
}

/**
 * Sends a general action with no label.
 */
fun trackEvent(analytics: Analytics, action: AnalyticsEvent.GeneralAction) = analytics.trackEvent(action)
