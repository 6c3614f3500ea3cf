package visualization

import android.view.View
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolProjectMenu

/**
 * The other buttons of the project menu: 0 duplicates the project, 1 starts a new one from scratch
 * and 2 empties it (a new project from scratch in place of this one).
 */
class ProjectMenuActionListener(
    private val menu: ToolProjectMenu,
    private val id: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            0 -> ToolProjectMenu.withCreationMode(menu, ToolProjectMenu.ProjectCreationMode.DUPLICATE)
            1, 2 -> ToolProjectMenu.withCreationMode(menu, ToolProjectMenu.ProjectCreationMode.FROM_SCRATCH)
        }
    }
}
