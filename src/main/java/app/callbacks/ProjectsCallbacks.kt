package app.callbacks

import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.core.model.objects.runtime.Project

/**
 * What the project lists ask of their screen, for the project at [position][onProjectSelected].
 */
interface ProjectsCallbacks {
    /** Opens the projects panel in the given mode. */
    fun open(openingMode: BaseFragment.Mode)

    /** Opens the project in the configurator. */
    fun onProjectSelected(project: Project, position: Int)

    /** Shows the project's details. */
    fun onProjectOpened(openedProject: Project, position: Int)

    fun showDeleteSingleDialog(project: Project, position: Int)

    fun showDeleteAllDialog()
}
