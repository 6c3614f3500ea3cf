package app.listeners.panel

import androidx.fragment.app.FragmentManager
import app.callbacks.ProjectsCallbacks
import app.project.persistence.ProjectOperations
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.runtimeObjects.navigation.projects.ProjectNavigationItem
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.Search
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.projects.ProjectSearch

/**
 * A search panel over project navigation items, driven by ProjectsAction values.
 */
interface ProjectsScreen : SearchPanel<ProjectNavigationItem, ProjectsScreen.ProjectsAction>, ProjectsCallbacks {
    fun reload()
    /**
     * The filtered flag selects which project collection is returned.
     */
    fun getProjects(filtered: Boolean): Collection<Project>
    /**
     * May return null, so callers must check before use.
     */
    fun getSearchController(): ProjectOperations?
    fun clearSelection()
    fun onProjectClicked(projectNavigationItem: ProjectNavigationItem)
    fun onProjectLongPressed(projectNavigationItem: ProjectNavigationItem)

    fun setProjectSelected(project: Project, selected: Boolean)

    override fun data(): ProjectsSearchProvider
    override fun openFragment(fragment: BaseFragment.Descriptor?)

    /**
     * The Boolean result reports the outcome of the action.
     */
    override fun handleAction(action: ProjectsAction): Boolean
    fun showFragment(headFragment: BaseFragment.Descriptor?, fm: FragmentManager?)
    fun setEditMode(enable: Boolean)

    enum class ProjectsAction {
        BACK, DELETE, SEARCH, SORT
    }

    /**
     * Each call to createSearch builds a new ProjectSearch, so no search instance is shared
     * between calls.
     */
    class ProjectsSearchProvider : SearchPanel.SearchPanelState<ProjectNavigationItem, ProjectsAction, Search<*>>() {
        override fun createSearch(): Search<*> = ProjectSearch()
    }
}
