/*
 * Each invocation subscribes to the controller's observable built from the recap items. Emissions
 * go to a MixedTaskRunnable and errors to an ErrorConsumer3, both given 0, and the returned RxJava
 * Disposable cancels that subscription.
 */
package app.listeners

import com.talrerel.quadenix.core.model.objects.runtime.Project
import io.reactivex.rxjava3.disposables.Disposable
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView

internal class ProjectRecapLoader(
    val controller: RecapController,
    val items: List<ProjectRecapView>,
    val project: Project
) : Function0<Disposable> {

    override fun invoke(): Disposable {
        return controller.buildProjectsObservable(items).subscribe(
                MixedTaskRunnable(controller, items, project, 0), ErrorConsumer3(controller, 0))
    }
}
