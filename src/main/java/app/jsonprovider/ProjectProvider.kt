package app.jsonprovider

import app.datalayer.Cursor2
import app.exception.JsonProviderException
import app.json.JsonNode
import app.json.JsonProvider
import app.repository.ProjectRepository
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.projects.ProjectSearch
import app.json.JsonHolder as GlStateHolder

/**
 * Project repository backed by the loaded JSON data.
 */
class ProjectProvider(provider: JsonProvider) : GlStateHolder<JsonProvider>(provider), ProjectRepository {

    /**
     * Rows follow JSON order, whatever the value of orderBySuffix.
     */
    override fun projectIdCursor(orderBySuffix: Boolean): Cursor2 = object : JsonCursor() {
        override fun fillRows(rows: MutableList<MutableMap<Int, Any?>>) {
            val projects = helper.getProjectsList(target)
            for (project in projects) {
                val row: MutableMap<Int, Any?> = LinkedHashMap()
                row[0] = project.getLong("id")
                rows.add(row)
            }
        }

        override fun bindRow(cursor: JsonCursor, values: Map<Int, Any?>) {
            cursor.putLong(0, values[0])
        }
    }

    /**
     * Gives one row per configuration of each requested project, as (configuration id, project
     * id). Ids missing from the JSON add nothing, and an empty set gives an empty cursor.
     */
    override fun projectConfigurationCursor(projectIds: Set<Long>): Cursor2 = object : JsonCursor() {
        override fun fillRows(rows: MutableList<MutableMap<Int, Any?>>) {
            val projects = getProjectList(this@ProjectProvider)
            for (project in projects) {
                val id = project.getLong("id")
                if (projectIds.contains(id)) {
                    val configurations = project.getChild("configurations")
                    for (conf in configurations.asArray()) {
                        val row: MutableMap<Int, Any?> = LinkedHashMap()
                        row[0] = conf.getLong("id")
                        row[1] = id
                        rows.add(row)
                    }
                }
            }
        }

        override fun bindRow(cursor: JsonCursor, values: Map<Int, Any?>) {
            cursor.putLong(0, values[0])
            cursor.putLong(1, values[1])
        }
    }

    /**
     * Every project whose id equals the filter adds a row, so duplicate ids in the JSON give
     * duplicate rows.
     */
    override fun projectByIdCursor(filterProjectId: Long): Cursor2 = object : JsonCursor() {
        override fun fillRows(rows: MutableList<MutableMap<Int, Any?>>) {
            val projectList = getProjectList(this@ProjectProvider)
            for (project in projectList) {
                val id = project.getLong("id")
                if (filterProjectId == id) {
                    val row: MutableMap<Int, Any?> = LinkedHashMap()
                    row[0] = id
                    rows.add(row)
                }
            }
        }

        override fun bindRow(cursor: JsonCursor, values: Map<Int, Any?>) {
            cursor.putLong(0, values[0])
        }
    }

    override fun emptyCursor(): Cursor2 = EmptyCursor()

    /**
     * Counting and every mutation throw JsonProviderException. This provider only reads.
     */
    override fun countProjectConfigs(projectId: Long): Long = throw JsonProviderException(
        "Not implemented in json provider !"
    )

    override fun addConfigurations(projectId: Long, configurationsIds: List<Long>?) = throw JsonProviderException(
        "Not implemented in json provider !"
    )

    override fun saveProject(project: Project?, inTransaction: Boolean, persist: Boolean): Long = throw JsonProviderException(
        "Not implemented in json provider !"
    )

    override fun deleteProject(project: Project) = throw JsonProviderException(
        "Not implemented in json provider !"
    )

    /**
     * Always false. In projectSearchCursor only filterProjectId narrows rows, and filterAlias,
     * filterAssignable and search have no effect.
     */
    override val isSearchSupported: Boolean
        get() = false

    override fun removeConfigurations(projectId: Long, configurationIds: List<Long>?) = throw JsonProviderException(
        "Not implemented in json provider !"
    )

    /**
     * Row layout: id, name, date, environment type and a column that is always null. A null filter
     * keeps every project.
     */
    override fun projectSearchCursor(
        filterAlias: Boolean,
        filterAssignable: Boolean,
        filterProjectId: Long?,
        search: ProjectSearch?
    ): Cursor2 = object : JsonCursor() {
        override fun fillRows(rows: MutableList<MutableMap<Int, Any?>>) {
            val projectList = getProjectList(this@ProjectProvider)
            for (project in projectList) {
                val id = project.getLong("id")
                if (filterProjectId == null || filterProjectId == id) {
                    val row: MutableMap<Int, Any?> = LinkedHashMap()
                    row[0] = id
                    row[1] = project.getString("name")
                    row[2] = project.getString("date")
                    row[3] = CaptureProvider.environmentHelper.environmentOf(project).getString("environment_type")
                    row[4] = null
                    rows.add(row)
                }
            }
        }

        override fun bindRow(cursor: JsonCursor, values: Map<Int, Any?>) {
            cursor.putLong(0, values[0])
            cursor.putString(1, values[1])
            cursor.putString(2, values[2])
            cursor.putString(3, values[3])
            cursor.putString(4, values[4])
        }
    }

    /**
     * Cursor without any row.
     */
    class EmptyCursor : JsonCursor() {
        /**
         * Adds no rows, so the first next() returns false and size() is 0.
         */
        override fun fillRows(rows: MutableList<MutableMap<Int, Any?>>) = Unit
        override fun bindRow(cursor: JsonCursor, values: Map<Int, Any?>) = Unit
    }

    /**
     * Helper to read the projects from the JSON data.
     */
    class ProjectsJsonHelper {
        /**
         * A missing "project" key gives an empty list instead of null, so callers can iterate
         * directly.
         */
        fun getProjectsList(provider: JsonProvider): List<JsonNode> {
            var projects = provider.json.children["project"]
            if (projects == null) {
                projects = emptyList()
            }
            return projects
        }
    }

    companion object {
        val helper = ProjectsJsonHelper()

        private fun getProjectList(caller: ProjectProvider): List<JsonNode> {
            // Load projects from JSON
            return helper.getProjectsList(caller.target)
        }
    }
}
