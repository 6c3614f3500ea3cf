package projects

import com.talrerel.quadenix.android.activities.fragments.projects.ProjectFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.runtimeObjects.navigation.projects.ProjectNavigationItem

/**
 * The label of a level of the projects navigation in the title: the list, the search results, or
 * the name of the project.
 */
class HierarchyLabel(private val fragment: ProjectFragment) : (ProjectNavigationItem) -> CharSequence {
    override fun invoke(item: ProjectNavigationItem): CharSequence = when (item.type) {
        ProjectNavigationItem.Type.PROJECT_LIST -> fragment.getString(R.string.projects)
        ProjectNavigationItem.Type.SEARCH_RESULT -> fragment.getString(R.string.results)
        ProjectNavigationItem.Type.SINGLE_PROJECT ->
            fragment.projectController?.getProjects(false)?.firstOrNull { it.id() == item.id }?.name() ?: ""
    }
}
