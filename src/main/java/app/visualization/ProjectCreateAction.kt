/*
 * Builds a new project from the menu's input fields and hands it to the search controller, naming
 * it by creation mode. From scratch, it takes the host's default project name and resets to the
 * origin state. In the other modes it keeps the typed name and restores the origin state.
 */
package app.visualization

import com.badlogic.gdx.utils.StringBuilder
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolProjectMenu
import com.talrerel.quadenix.android.casabianca.R
import app.scene8.ProjectFieldValues
import app.ui.FlavorStrings
import app.ui.ProjectInputFields

class ProjectCreateAction(
        private val menu: ToolProjectMenu,
        private val projectCreationMode: ToolProjectMenu.ProjectCreationMode
) : Function1<ToolProjectMenu.MenuViewHolder, Unit> {
    override fun invoke(menuHolder: ToolProjectMenu.MenuViewHolder) {
        menu.resetView()
        val projectFieldValues = ProjectFieldValues()
        ProjectInputFields.saveInputs(projectFieldValues, menu.projectState.project, menuHolder.editTexts)
        val name = StringBuilder()
        if (projectCreationMode == ToolProjectMenu.ProjectCreationMode.FROM_SCRATCH) {
            name.append(FlavorStrings.getHostString(menuHolder, R.string.my_project))
        } else {
            name.append(projectFieldValues.name)
        }
        // For a duplicate, a typed name such as Kitchen becomes Kitchen, then a space, then the
        // copy label.
        if (projectCreationMode == ToolProjectMenu.ProjectCreationMode.DUPLICATE) {
            name.append(" ").append(menu.getString(R.string.copy_parenthesis))
        }
        projectFieldValues.setName(name.toString())
        if (projectCreationMode == ToolProjectMenu.ProjectCreationMode.FROM_SCRATCH) {
            // projectController must be non-null here or the !! throws, and a null search
            // controller skips the call.
            menu.projectController!!.searchController()?.resetToOriginState(menu.projectState, projectFieldValues)
        } else {
            menu.projectController!!.searchController()?.restoreOriginState(menu.projectState, projectFieldValues)
        }
    }
}
