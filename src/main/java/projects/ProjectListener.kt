package projects

import com.talrerel.quadenix.android.runtimeObjects.navigation.projects.ProjectNavigationItem

/** Told of what the user does in the projects list: opens a project, asks for a new one. */
interface ProjectListener {
    fun onProjectSelected(item: ProjectNavigationItem)

    fun onCreateProject()
}
