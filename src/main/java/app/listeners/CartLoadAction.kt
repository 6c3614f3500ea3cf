package app.listeners

import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import app.project.persistence.ProjectShareMode

/**
 * Returns the subscription. Projects are added from the success callback, and failures go to
 * showError instead.
 */
class CartLoadAction(private val controller: RecapController, private val projects: List<ProjectRecapView>, private val mode: ProjectShareMode): () -> Any {
    override fun invoke(): Any {
        val loading = controller.buildProjectsObservable(projects)
        return loading.subscribe(
            { controller.addProjects(projects, mode.addToProjects) },
            { controller.showError(it) })
    }
}
