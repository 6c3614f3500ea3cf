package app.observers

import androidx.fragment.app.Fragment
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
