/*
 * Acts as a function on a JobRegistry that launches a job on the Main dispatcher. The job sends a
 * general screenshot-share event, then one product share action for each distinct furniture in the
 * current project's configurations.
 */
package analytics

import com.talrerel.quadenix.core.model.objects.server.Furniture
import app.configurator.AppContext as Controller
import kotlinx.coroutines.Dispatchers
import app.configurator4.JobRegistry

class ScreenshotShareLauncher(private val general: AnalyticsGeneral) : (
    JobRegistry
) -> Unit {
    override fun invoke(jobManager: JobRegistry) {
        jobManager.launch(Dispatchers.Main) {
            general.trackEvent(AnalyticsEvent.GeneralAction.SHARE_SCREENSHOT)
            // The map is keyed by id, so getOrPut keeps the first furniture seen for each id.
            val furnitureById = mutableMapOf<Long, Furniture>()
            Controller.configurator().data().projectState.project.allConfigurations()
                .mapNotNull { it.furniture() }.map { furniture ->
                    furnitureById.getOrPut(furniture.id()) { furniture }
                }
            // Each furniture is tracked once, even when several configurations use it
            furnitureById.values.forEach { furniture ->
                Analytics.productAnalytics().trackProductAction(AnalyticsEvent.EventAction.SHARE_SCREENSHOT, furniture)
            }
        }
    }
}
