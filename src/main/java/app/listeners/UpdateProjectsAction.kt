/*
 * Adds the given project views to the recap controller right away with the share mode's
 * addToProjects flag. Unlike CartLoadAction, it runs no load first.
 */
package app.listeners

import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import app.project.persistence.ProjectShareMode

class UpdateProjectsAction(private val controller: RecapController, private val projects: List<ProjectRecapView>, private val mode: ProjectShareMode) : () -> Unit {
    override fun invoke() {
        controller.addProjects(projects, this.mode.addToProjects)
    }
}
