/*
 * Starts cart repository work on the io scheduler and delivers completion or failure to the given
 * callbacks on the app's main scheduler. Both methods register under the key
 * CartHelperSubscription in the caller's DisposableRegistry, so a new call replaces whatever is
 * registered there.
 */
package app.cart

import app.configurator.AppContext
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import helper.BaseHelper
import repository.RecapsTask
import app.storage.AppStorage
import app.configurator4.DisposableRegistry
import tasks.RepositoryTask
import app.ralralix.tools.SingleMapper

class CartHelper : BaseHelper(),
    CartOperations {

    fun subscribeToView(
        subscriptions: DisposableRegistry,
        onSuccess: io.reactivex.rxjava3.functions.Action,
        onError: io.reactivex.rxjava3.functions.Consumer<Throwable>,
        view: ProjectRecapView,
    ) {
        subscriptions.replace("CartHelperSubscription") {
            // RxJava applies the subscribeOn nearest the source, so RepositoryTask runs on io.
            io.reactivex.rxjava3.core.Completable.fromAction(RepositoryTask(AppStorage.registry(), view, 9))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AppContext.instance.status.mainScheduler())
                .subscribe(
                    onSuccess,
                    onError
                )
        }
    }

    fun subscribeToRecaps(
        subscriptions: DisposableRegistry,
        onSuccess: io.reactivex.rxjava3.functions.Action,
        onError: io.reactivex.rxjava3.functions.Consumer<Throwable>,
        recaps: List<ProjectRecapView>,
        project: Project?,
        saveCalls: Boolean
    ) {
        subscriptions.replace("CartHelperSubscription") {
            val registry = AppStorage.registry()
            // Recaps are grouped by project first, and the grouped result, project and saveCalls
            // go into one RecapsTask invoked as a Single callable.
            AppContext.recapHelper()
                .groupByProject(recaps)
                .let {
                    RecapsTask(
                        registry,
                        it,
                        project,
                        saveCalls
                    )
                }
                .let { io.reactivex.rxjava3.core.Single.fromCallable(it) }
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .map(SingleMapper.instance)
                .ignoreElement()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AppContext.instance.status.mainScheduler())
                .subscribe(
                    onSuccess,
                    onError
                )
        }
    }
}
