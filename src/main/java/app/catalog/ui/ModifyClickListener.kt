package app.catalog.ui

import android.view.View
import app.cart2.ProjectListAdapter

/**
 * The modify button of a project row (kind 1): opens the project's details, where it is edited.
 * Every listener of the adapter is told, with the row's position.
 */
class ModifyClickListener(
    private val adapter: ProjectListAdapter,
    private val item: ProjectListAdapter.ProjectItem,
    private val position: Int,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val project = item.item ?: return
        for (listener in ProjectListAdapter.getListeners(adapter)) {
            when (kind) {
                1 -> listener.onProjectOpened(project, position)
                else -> throw IllegalStateException("Unknown project action $kind")
            }
        }
    }
}
