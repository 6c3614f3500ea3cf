package app.recap

import app.configurator4.DisposableRegistry
import app.formatting.SurfaceFormatter
import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.quadenix.core.model.objects.runtime.views.project.RecapViewsByProject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/** What the recaps of the cart and of the projects are built with. */
interface RecapService {
    /** The views grouped by project, in the order the projects first appear. */
    fun groupByProject(views: List<ProjectRecapView>): List<RecapViewsByProject>
}

/**
 * The app's RecapService. subscribeToView gets a recap view ready for an action on it (its prices
 * are computed off the main thread), then hands it to onReady; a failure asks for a refresh.
 */
class RecapServiceImpl : RecapService {

    override fun groupByProject(views: List<ProjectRecapView>): List<RecapViewsByProject> =
        SurfaceFormatter().groupByProject(views)

    fun subscribeToView(queue: DisposableRegistry, onRefresh: () -> Unit, onReady: (Any) -> Unit, view: ProjectRecapView) {
        queue.replace(SUBSCRIPTION_KEY) {
            Single.fromCallable {
                ConfigurationPrices.displayedPrices(view.configuration)
                view
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onReady(it) }, { onRefresh() })
        }
    }

    private companion object {
        const val SUBSCRIPTION_KEY = "RecapServiceSubscription"
    }
}
