/*
 * Maps a button id to a project menu action. Ids 1 and 2 set a creation mode on the menu, while 0
 * and 3 mark the menu's current project as selected in its controller, then hand the controller
 * the DELETE action. Any other id does nothing.
 */
package visualization

import android.view.View
import app.listeners.panel.ProjectsScreen
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolProjectMenu

/**
 * The project buttons of the project menu: 1 saves a new project, 2 duplicates it, 0 and 3 delete
 * it.
 */
class ProjectMenuClickListener(
    private val menu: ToolProjectMenu,
    private val id: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            1 -> ToolProjectMenu.withCreationMode(menu, ToolProjectMenu.ProjectCreationMode.BASIC)
            2 -> ToolProjectMenu.withCreationMode(menu, ToolProjectMenu.ProjectCreationMode.DUPLICATE)
            0, 3 -> {
                val controller = ToolProjectMenu.getProjectController(menu)
                controller.setProjectSelected(ToolProjectMenu.getProjectState(menu).project, true)
                controller.handleAction(ProjectsScreen.ProjectsAction.DELETE)
            }
        }
    }
}
