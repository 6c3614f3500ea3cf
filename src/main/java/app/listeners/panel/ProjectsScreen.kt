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
    /**
     * The filtered flag selects which project collection is returned.
     */
    fun getProjects(filtered: Boolean): Collection<Project>
    /**
     * May return null, so callers must check before use.
     */
    fun getSearchController(): ProjectOperations?

    fun searchController(): ProjectOperations? = getSearchController()

    /** Registers a fragment of the panel as its listener. */
    fun attach(fragment: Any) = onDataChanged(fragment)

    fun setSelectionListener(listener: ProjectSelectionListener) = onDataChanged(listener)

    /** Unregisters a fragment of the panel. */
    fun clear(fragment: Any) = onSelectionChanged(fragment)

    fun openFragment(mode: BaseFragment.Mode) = open(mode)
    fun clearSelection()
    fun onProjectClicked(projectNavigationItem: ProjectNavigationItem)
    fun onProjectLongPressed(projectNavigationItem: ProjectNavigationItem)

    fun setProjectSelected(project: Project, selected: Boolean)

    fun data(): ProjectsSearchProvider

    /** Whether the action's button is offered at all. */
    fun isActionEnabled(button: ProjectsAction): Boolean

    /**
     * The Boolean result reports whether the action is enabled.
     */
    fun handleAction(action: ProjectsAction): Boolean = isActionEnabled(action)

    /** Shows the panel's fragments in the given mode, through [fm] when given. */
    fun showFragment(openingMode: BaseFragment.Mode, fm: FragmentManager?)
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
