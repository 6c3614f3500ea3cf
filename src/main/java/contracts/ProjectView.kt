package contracts

import com.talrerel.quadenix.core.model.objects.runtime.Project

/** The project panels of the visualization screen. */
interface ProjectView {

    fun showProjectCreation()

    fun showProjectList()

    fun onProjectSaved(project: Project?)
}
