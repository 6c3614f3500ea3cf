/*
 * Builds the load for the given project views, and when it succeeds adds them to the controller
 * with the share mode's addToProjects flag. Failures go to showError. The Disposable is returned
 * to the caller.
 */
package app.listeners

import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import app.project.persistence.ProjectShareMode
import io.reactivex.rxjava3.disposables.Disposable

class CartLoadAction(private val controller: RecapController, private val projects: List<ProjectRecapView>, private val mode: ProjectShareMode): () -> Disposable {
    override fun invoke(): Disposable {
        val loading = controller.buildProjectsObservable(projects)
        return loading.subscribe(
            { controller.addProjects(projects, mode.addToProjects) },
            { controller.showError(it) })
    }
}
