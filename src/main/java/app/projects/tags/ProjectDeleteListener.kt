package app.projects.tags

import android.view.View
import app.listeners.panel.ProjectsScreen
import com.talrerel.quadenix.android.activities.fragments.projects.ProjectDetailsFragment
import com.talrerel.quadenix.core.model.objects.runtime.Project

/**
 * Deletes the project shown: it is selected in the projects screen, which then runs its delete
 * action (with its confirmation).
 */
class ProjectDeleteListener(
    private val fragment: ProjectDetailsFragment,
    private val project: Project
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.projectController?.let {
            it.setProjectSelected(project, true)
            it.handleAction(ProjectsScreen.ProjectsAction.DELETE)
        }
    }
}
