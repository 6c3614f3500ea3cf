/*
 * Saves edits to the current project from the menu's input fields. It does this only when the
 * session has a token and the menu is an edition menu. Valid input updates the name and the
 * customer-name and user-login tags, then the project goes to the search controller to be saved.
 */
package app.visualization

import api.UserSession
import app.scene8.ProjectFieldValues
import app.ui.ProjectInputFields
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolProjectMenu
import com.talrerel.quadenix.core.model.objects.runtime.LocalTag

class ProjectEditSaveAction(private val menu: ToolProjectMenu) : Function1<ToolProjectMenu.MenuViewHolder, Unit> {
    override fun invoke(menuHolder: ToolProjectMenu.MenuViewHolder) {
        if (UserSession.current?.token != null && menu.menuType.isEdition) {
            val projectFieldValues = ProjectFieldValues()
            ProjectInputFields.saveInputs(projectFieldValues, menu.projectState.project, menuHolder.editTexts)
            // Invalid input changes nothing and leaves the project as it was.
            if (projectFieldValues.isValid) {
                menu.projectState.project.name = (projectFieldValues.name)
                menu.projectState.project.replaceUniqueTagOfCategory(projectFieldValues.customerName, LocalTag.ProjectTagCategory.CUSTOMER_NAME)
                menu.projectState.project.replaceUniqueTagOfCategory(projectFieldValues.userLogin, LocalTag.ProjectTagCategory.USER_LOGIN)
                menu.projectController!!.searchController()?.save(menu.projectState.project)
            }
        }
    }
}
