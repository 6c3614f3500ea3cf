package app.repository

import app.datalayer.Cursor2
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.projects.ProjectSearch

/** The projects, read and written as cursors over their rows. */
interface ProjectRepository {
    fun projectIdCursor(orderBySuffix: Boolean): Cursor2

    /** Rows of (configuration id, project id) for the configurations of [projectIds]. */
    fun projectConfigurationCursor(projectIds: Set<Long>): Cursor2

    fun projectByIdCursor(filterProjectId: Long): Cursor2

    fun emptyCursor(): Cursor2

    fun countProjectConfigs(projectId: Long): Long

    fun addConfigurations(projectId: Long, configurationsIds: List<Long>?)

    fun removeConfigurations(projectId: Long, configurationIds: List<Long>?)

    /** Saves [project] and gives its id. */
    fun saveProject(project: Project?, inTransaction: Boolean, persist: Boolean): Long

    fun deleteProject(project: Project)

    val isSearchSupported: Boolean

    /** The projects, built whole; remote asks for the server's copy where the source has one. */
    fun getProjects(remote: Boolean, filter: ProjectSearch?): List<Project>

    /** Rows of (id, name, date, environment type, tag) of the projects the filters keep. */
    fun projectSearchCursor(
        filterAlias: Boolean,
        filterAssignable: Boolean,
        filterProjectId: Long?,
        search: ProjectSearch?,
    ): Cursor2
}
