package app.projects.tags

import app.configurator.AppContext
import app.scene8.ProjectFieldValues
import app.ui.ProjectInputFields
import com.talrerel.quadenix.android.activities.fragments.projects.ProjectDetailsFragment

/**
 * Keeps what was typed in the project's fields: when the name or tags differ from the project's,
 * they are written into it and the project is saved.
 */
class ProjectDetailsAction(
    private val fragment: ProjectDetailsFragment
) : (ProjectDetailsFragment.DetailsViewHolder) -> Unit {
    override fun invoke(holder: ProjectDetailsFragment.DetailsViewHolder) {
        val project = fragment.project ?: return
        val values = ProjectFieldValues()
        ProjectInputFields.saveInputs(values, project, holder.editTexts)
        if (values.changed && values.isValid) {
            values.applyTo(project)
            AppContext.instance.projectOperations().save(project)
        }
    }
}
