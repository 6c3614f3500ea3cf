package projects

import app.configurator.ConfiguratorView
import com.talrerel.quadenix.android.activities.fragments.projects.ProjectFragment

/**
 * Asks the host to refresh the project lists, after the search changed.
 */
class RefreshAction(private val fragment: ProjectFragment) : (ProjectFragment.ProjectView) -> Unit {
    override fun invoke(view: ProjectFragment.ProjectView) {
        fragment.messageView?.showItems(ConfiguratorView.Tab.PROJECTS)
    }
}
