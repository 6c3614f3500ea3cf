package projects

import com.talrerel.quadenix.android.activities.fragments.projects.ProjectFragment

/**
 * Has the projects screen load its projects again (the whole list, out of search).
 */
class ReloadAction(private val fragment: ProjectFragment) : (ProjectFragment.ProjectView) -> Unit {
    override fun invoke(view: ProjectFragment.ProjectView) {
        fragment.projectController?.setEditMode(false)
    }
}
