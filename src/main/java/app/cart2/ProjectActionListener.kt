package app.cart2

import android.view.View
import com.talrerel.quadenix.core.model.objects.runtime.Project

/**
 * A button of a project row: kind 0 asks to remove the project, kind 1 opens it in the
 * configurator. Every listener of the adapter is told, with the row's position.
 */
class ProjectActionListener(
    private val adapter: ProjectListAdapter,
    private val project: Project,
    private val position: Int,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        for (listener in ProjectListAdapter.getListeners(adapter)) {
            when (kind) {
                0 -> listener.showDeleteSingleDialog(project, position)
                1 -> listener.onProjectSelected(project, position)
                else -> throw IllegalStateException("Unknown project action $kind")
            }
        }
    }
}
