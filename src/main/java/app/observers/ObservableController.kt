package app.observers

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.listeners.ProjectController
import app.listeners.panel.Screen
import app.selection.CatalogItemSelection
import com.talrerel.quadenix.android.activities.fragments.projects.ProjectDetailsFragment
import com.talrerel.quadenix.android.activities.fragments.projects.ProjectListFragment
import com.talrerel.quadenix.android.runtimeObjects.navigation.projects.ProjectNavigationItem

/**
 * The navigation of the projects panel: the project list and the search results are shown by a
 * list fragment, a single project by the details fragment, in the panel's container.
 */
class ObservableController(
    saved: List<ProjectNavigationItem>,
    private val controller: ProjectController,
    listener: CatalogItemSelection.Listener<ProjectNavigationItem>,
    private val entry: Screen.NavigationEntry
) : CatalogItemSelection<ProjectNavigationItem>(saved, listener) {

    init {
        // As the catalogue's (CatalogMapper): a navigation made while its activity is started
        // (the projects panel opened from the side menu) shows its items at once.
        isActive = controller.baseActivity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true
    }

    override val containerId: Int
        get() = controller.data().index

    override fun createFragment(item: ProjectNavigationItem): Fragment {
        // Both fragments read the item and the display mode from the same arguments.
        val arguments = ProjectListFragment.newInstance(entry, item).arguments
        return when (item.type) {
            ProjectNavigationItem.Type.SINGLE_PROJECT -> ProjectDetailsFragment().also { it.arguments = arguments }
            else -> ProjectListFragment().also { it.arguments = arguments }
        }
    }
}
