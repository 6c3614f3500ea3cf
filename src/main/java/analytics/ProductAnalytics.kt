/*
 * Measures how long products stay in a 3D mode and reports product events. recordRemovalTime and
 * recordProjectRemovalTimes store the current time in the shared Analytics.timings map, under a
 * key built from the event action and the furniture. trackFurnitureTiming later removes that entry
 * and reports the elapsed time. trackProjectRemoval and trackRemovedConfigurations choose which
 * furniture to close timings for, and toEventAction maps the mode to the action used in the key. A
 * time must be recorded before it can be reported.
 */
package analytics

import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.server.Furniture
import util.HashUtils

class ProductAnalytics {

    /**
     * Copies the id, reference and name into the event texts. Family is added only when present,
     * so an event for furniture without one has no family text.
     */
    fun fillProductData(eventData: AnalyticsEvent.EventData, furniture: Furniture) {
        eventData.texts.put(
            AnalyticsEvent.ActionText.PRODUCT_ID.actionTextId,
            furniture.id().toString()
        )
        eventData.texts.put(
            AnalyticsEvent.ActionText.PRODUCT_REF.actionTextId,
            furniture.reference()
        )
        eventData.texts.put(
            AnalyticsEvent.ActionText.PRODUCT_NAME.actionTextId,
            furniture.name()
        )
        furniture.family()?.let {
            eventData.texts.put(
                AnalyticsEvent.ActionText.PRODUCT_FAMILY.actionTextId,
                it
            )
        }
    }

    fun trackFurnitureTiming(
        eventAction: AnalyticsEvent.EventAction,
        furniture: Furniture?
    ) {
        if (furniture == null) return
        // Removing the entry means each recorded time is reported at most once; a second call for
        // the same action and furniture finds null and sends nothing.
        val lastTimeMS: Long? = Analytics.timings.remove(furnitureKey(eventAction, furniture))
        if (lastTimeMS != null) {
            // Example: recorded at 10000 ms and called at 14500 ms gives 4500, so a timing event
            // and an action event are both sent. Called at 12000 ms, nothing is sent, but the
            // entry is still gone.
            val elapsedTimeMS = System.currentTimeMillis() - lastTimeMS
            // Only durations over three seconds are reported
            if (elapsedTimeMS > 3000L) {
                // The timing event is filled by the lambda below with the product category, the
                // action key as variable, the elapsed time as value and the product data.
                val eventTime = AnalyticsEvent.EventData(
                    AnalyticsEvent.EventSource.TALREREL_TIMING,
                    null
                )
                val dataInToString = (
                    { dataIn: AnalyticsEvent.EventData ->
                        dataIn.setCategory(AnalyticsEvent.EventCategory.PRODUCT.analyticsKey)
                        val variable = eventAction.analyticsKey
                        // A null action key removes any variable text rather than storing null.
                        if (variable == null) {
                            dataIn.texts.remove("variable")
                        } else {
                            dataIn.texts.put("variable", variable)
                        }
                        dataIn.numbers.put("value", elapsedTimeMS)
                        fillProductData(dataIn, furniture)
                    }
                    )
                dataInToString(eventTime)
                Analytics.track(eventTime)
                // A plain product action event follows the timing event, with the same category
                // and action.
                Analytics.track(
                    AnalyticsEvent.EventData.EventDataFactory.action {
                        setCategory(AnalyticsEvent.EventCategory.PRODUCT.analyticsKey)
                        setAction(eventAction.analyticsKey)
                        fillProductData(this, furniture)
                    }
                )
            }
        }
    }

    fun trackProjectRemoval(
        mode3d: Mode3d,
        originalProject: Project?
    ) {
        // With no original project the collection is empty, so the next call returns without
        // tracking anything.
        val originalConfigs: Collection<Configuration> =
            originalProject?.allConfigurations() ?: emptyList()
        trackRemovedConfigurations(mode3d, originalConfigs, null)
    }

    fun trackRemovedConfigurations(
        mode3d: Mode3d,
        removedConfigurations: Collection<Configuration>,
        newProject: Project?
    ) {
        val newConfigs: Collection<Configuration> =
            newProject?.allConfigurations() ?: emptyList()
        if (!removedConfigurations.isEmpty()) {
            val eventAction = toEventAction(mode3d)
            if (eventAction != null) {
                // With no new project, every removed configuration is timed. Furniture used twice
                // is reported once, because the first call already removed its entry.
                if (newConfigs.isEmpty()) {
                    for (config in removedConfigurations) {
                        trackFurnitureTiming(eventAction, config.furniture())
                    }
                } else {
                    // Furniture still used by the new project is not considered removed
                    val removalsSet: MutableSet<Furniture?> =
                        removedConfigurations.map { obj: Configuration -> obj.furniture() }.toMutableSet()
                    newConfigs.forEach { config: Configuration ->
                        removalsSet.remove(
                            config.furniture()
                        )
                    }
                    // The set may hold null furniture; trackFurnitureTiming returns early for it.
                    for (furniture in removalsSet) {
                        trackFurnitureTiming(eventAction, furniture)
                    }
                }
            }
        }
    }

    /**
     * Modes not listed yield null, and every caller then skips tracking. FREEZE and
     * FREEZE_WHITE_PAGE share one action and therefore one timing key.
     */
    fun toEventAction(mode3D: Mode3d): AnalyticsEvent.EventAction? {
        when (mode3D) {
            Mode3d.AR -> return AnalyticsEvent.EventAction.MODE_AR
            Mode3d.VIEWER -> return AnalyticsEvent.EventAction.MODE_360
            Mode3d.FREEZE, Mode3d.FREEZE_WHITE_PAGE -> return AnalyticsEvent.EventAction.MODE_FREEZE
            Mode3d.FREEZE_PRECOMPUTED -> return AnalyticsEvent.EventAction.MODE_FREEZE_PRECOMPUTED
            else -> return null
        }
    }

    /**
     * Because the action is part of the key, the same furniture gets separate timings for separate
     * actions.
     */
    private fun furnitureKey(eventAction: AnalyticsEvent.EventAction, furniture: Furniture): Int {
        return HashUtils.combine(eventAction.hashCode(), furniture.hashCode())
    }

    /**
     * Null furniture sends nothing.
     */
    fun trackProductAction(eventAction: AnalyticsEvent.EventAction, furniture: Furniture?) {
        if (furniture == null) return
        Analytics.track(
            AnalyticsEvent.EventData.EventDataFactory.action {
                setCategory(
                    AnalyticsEvent.EventCategory.PRODUCT
                        .analyticsKey
                )
                setAction(eventAction.analyticsKey)
                fillProductData(this, furniture)
            }
        )
    }

    fun recordRemovalTime(action: AnalyticsEvent.EventAction, furniture: Furniture?) {
        if (furniture == null) return
        Analytics.timings.put(furnitureKey(action, furniture), System.currentTimeMillis())
    }

    fun recordProjectRemovalTimes(mode3d: Mode3d, project: Project?) {
        if (project == null) return
        val action = toEventAction(mode3d)
        if (action == null) return
        // The containsKey check keeps a start time that is already stored, so furniture in several
        // configurations, or recorded again, does not have its timing restarted.
        for (config in project.allConfigurations()) {
            if (config.hasFurniture()
                && !Analytics.timings.containsKey(furnitureKey(action, config.furniture()))) {
                    this.recordRemovalTime(action, config.furniture())
                }
        }
    }

}
