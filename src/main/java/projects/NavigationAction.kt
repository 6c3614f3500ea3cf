package projects

import com.talrerel.quadenix.android.activities.fragments.projects.ProjectFragment
import com.talrerel.quadenix.android.runtimeObjects.navigation.projects.ProjectNavigationItem

/**
 * Goes to the item handed to the projects screen: back to it when it is in the navigation, else
 * pushed.
 */
class NavigationAction(
    private val fragment: ProjectFragment,
    private val item: ProjectNavigationItem
) : (ProjectFragment.ProjectView) -> Unit {
    override fun invoke(view: ProjectFragment.ProjectView) {
        fragment.projectController?.data()?.items?.select(item)
    }
}
