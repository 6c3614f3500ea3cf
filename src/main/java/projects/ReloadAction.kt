package projects

import com.talrerel.quadenix.android.activities.fragments.projects.ProjectFragment

/**
 * Has the projects screen load its projects again.
 */
class ReloadAction(private val fragment: ProjectFragment) : (ProjectFragment.ProjectView) -> Unit {
    override fun invoke(view: ProjectFragment.ProjectView) {
        fragment.projectController?.reload()
    }
}
