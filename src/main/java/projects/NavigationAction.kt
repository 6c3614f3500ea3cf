package projects

import app.listeners.panel.ProjectsScreen.ProjectsAction
import com.talrerel.quadenix.android.activities.fragments.projects.ProjectFragment
import com.talrerel.quadenix.android.runtimeObjects.navigation.projects.ProjectNavigationItem

/**
 * Shows the projects panel's bottom buttons for the item handed to the projects screen, as the
 * controller's button states say (ProjectController.onItemSelected sets them).
 */
class NavigationAction(
    private val fragment: ProjectFragment,
    private val item: ProjectNavigationItem
) : (ProjectFragment.ProjectView) -> Unit {
    override fun invoke(view: ProjectFragment.ProjectView) {
        val controller = fragment.projectController ?: return
        for (action in listOf(ProjectsAction.BACK, ProjectsAction.DELETE, ProjectsAction.SORT, ProjectsAction.SEARCH)) {
            // SORT and SEARCH have a button only where the controller handles them.
            if (action == ProjectsAction.SORT || action == ProjectsAction.SEARCH) {
                if (!controller.handleAction(action)) continue
            }
            view.bottomButtons.setButtonVisible(action, controller.data().buttons.getState(action))
        }
    }
}
