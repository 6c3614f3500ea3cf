package projects

import app.ui.AnimationMode
import com.talrerel.quadenix.android.activities.fragments.projects.ProjectFragment

/**
 * Reads whether the projects screen handles a back press by closing its open search panel: if so
 * the panel is closed and true is returned, else the default.
 */
class CollapsedReader(private val fragment: ProjectFragment) : (ProjectFragment.ProjectView, () -> Any) -> Any {
    override fun invoke(view: ProjectFragment.ProjectView, default: () -> Any): Any {
        return if (view.searchFields.isExpanded) {
            view.searchFields.animateVisibility(false, AnimationMode.ANIMATE)
            true
        } else {
            default()
        }
    }
}
