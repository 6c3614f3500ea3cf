/*
 * Reads projects from the loaded JSON in two forms: Cursor2 rows of ids, names and configuration
 * links, and full Project objects rebuilt from the catalogue. Every read starts from the
 * document's "project" array, reached through the shared ProjectsJsonHelper, in document order.
 * readProject loads each configuration's furniture from DataLayerRegistry and attaches accessories
 * parent-first, then shades. Stored transformations are applied only after the configuration joins
 * the project, because the moves need the instance id that addConfiguration returns. Writes and
 * counts throw JsonProviderException, and search support reports false.
 */
package app.jsonprovider

import app.datalayer.Cursor2
import app.exception.JsonProviderException
import app.json.JsonNode
import app.json.JsonProvider
import app.repository.ProjectRepository
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.projects.ProjectSearch
import app.json.JsonHolder
import app.datalayer.DataLayerRegistry
import app.parsing.ProjectParseException
import com.talrerel.quadenix.core.model.enums.FillMode
import com.talrerel.quadenix.core.model.interfaces.Modifiable
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.server.Accessory
import transforms.Orientation
import transforms.Position
import transforms.Transform

/**
 * Project repository backed by the loaded JSON data.
 */
class ProjectProvider(provider: JsonProvider) : JsonHolder<JsonProvider>(provider), ProjectRepository {

    /**
     * One row per project in document order, with its id as a Long in column 0.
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
     * One row per configuration of each project whose id is in projectIds: column 0 is the
     * configuration id, column 1 the project id. Example: projectIds {2} and project 2 holding
     * configurations 10 and 11 give rows {10, 2} and {11, 2}.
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
     * Every project with this id adds a row, so duplicate ids in the document give several rows
     * and an unknown id gives none.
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

    override val isSearchSupported: Boolean
        get() = false

    override fun removeConfigurations(projectId: Long, configurationIds: List<Long>?) = throw JsonProviderException(
        "Not implemented in json provider !"
    )

    /**
     * A null filterProjectId keeps every project. Columns are id, name, date, the environment's
     * "environment_type" and an always-null column 4.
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
         * Both overrides do nothing, so next() returns false on its first call.
         */
        override fun fillRows(rows: MutableList<MutableMap<Int, Any?>>) = Unit
        override fun bindRow(cursor: JsonCursor, values: Map<Int, Any?>) = Unit
    }

    /**
     * Helper to read the projects from the JSON data.
     */
    /**
     * The projects of the document, each rebuilt on the catalogue: its configurations from their
     * furniture, with their accessories (parents first) and shades, at their transformations. The
     * document is local, so remote changes nothing; filter keeps the projects passing the search.
     */
    override fun getProjects(remote: Boolean, filter: ProjectSearch?): List<Project> {
        // Every project is rebuilt before filtering, so a ProjectParseException from any one of
        // them aborts the whole call.
        val projects = getProjectList(this).map { readProject(it) }
        return if (filter == null) projects else filter.filter(projects).toList()
    }

    private fun readProject(node: JsonNode): Project {
        // Of the project node's own fields only "name" is read; the rest comes from its
        // configurations.
        val project = Project()
        project.setName(node.getString("name"))
        val registry = DataLayerRegistry.current()
        for (conf in node.getOptionalChild("configurations")?.asArray() ?: emptyList()) {
            // A configuration must name its furniture. structure() must yield the root part, which
            // is the parent of every part whose "parent_id" is -1 or absent.
            val furnitureId = conf.getLong("furniture_id") ?: throw ProjectParseException("Configuration without furniture")
            val configuration = registry.loadConfiguration(furnitureId, null)
            val structure = configuration.structure() ?: throw ProjectParseException("No structure for furniture $furnitureId")
            // Parts name their parent by its relationship id in the document, -1 for the structure.
            val parents = HashMap<Long, Modifiable>()
            // Declared locally so it sees this configuration's structure and parents map. An id
            // not yet in the map throws, which is why accessories are processed sorted by level.
            fun parentOf(part: JsonNode): Modifiable {
                val parentId = part.getLong("parent_id") ?: -1L
                return if (parentId == -1L) structure
                else parents[parentId] ?: throw ProjectParseException("Unknown parent $parentId")
            }
            val accessoryMoves = ArrayList<Pair<Accessory, Transform>>()
            // sortedBy is stable and a missing level counts as 0, so lower levels come first and
            // equal levels keep document order. Example: a level-2 part with parent_id 7 listed
            // before a level-1 part with relationship_id 7 still resolves, since the sort handles
            // the level-1 part first.
            val accessories = (conf.getOptionalChild("accessories")?.asArray() ?: emptyList()).sortedBy { it.getLong("level") ?: 0L }
            for (part in accessories) {
                val parent = parentOf(part)
                val locationId = part.getLong("location_id")
                // The location must be one of the parent's ACCESSORIES targets with the matching
                // id; otherwise parsing fails.
                val location = parent.allTargets(Modifiable.ModifiableType.ACCESSORIES).firstOrNull { it.id() == locationId }
                    ?: throw ProjectParseException("Unknown location $locationId")
                val instance = PartInstance.from(configuration, parent, location)
                // The lookup passes the instance's location and compatibility; a null result
                // throws with the document's accessory id.
                val accessory = registry.accessories.findAccessory(
                    configuration, part.getLong("accessory_id"), partLocation = instance.location(),
                    partCompatibility = instance.compatibility(),
                ) ?: throw ProjectParseException("Unknown accessory " + part.getLong("accessory_id"))
                configuration.storeDisplayedPart(accessory)
                // Registered under the document's relationship id so later parts can name it as
                // parent; a part without one can be no part's parent.
                part.getLong("relationship_id")?.let { parents[it] = accessory }
                // Transformations are only collected here, because moveAccessory needs the
                // instance id that exists only once the configuration is added below.
                part.getOptionalChild("accessory_transformation")?.let { accessoryMoves += Pair(accessory, transformOf(it)) }
            }
            // Shades come after all accessories, so a shade may name any accessory as its parent
            // whatever its level.
            for (part in conf.getOptionalChild("shades")?.asArray() ?: emptyList()) {
                val parent = parentOf(part)
                val zoneId = part.getLong("zone_id")
                val zone = parent.allTargets(Modifiable.ModifiableType.SHADES).firstOrNull { it.id() == zoneId }
                    ?: throw ProjectParseException("Unknown zone $zoneId")
                val instance = PartInstance.from(configuration, parent, zone)
                val shadeId = part.getLong("shade_id")
                // The zone's candidate shades are fetched with FillMode.ALL and matched by id; if
                // none matches, parsing fails.
                val shade = registry.shades.getShadesForZoneNow(configuration, instance, FillMode.ALL).firstOrNull { it.id() == shadeId }
                    ?: throw ProjectParseException("Unknown shade $shadeId")
                configuration.storeDisplayedPart(shade)
            }
            // addConfiguration returns the instance id used by both kinds of move below.
            val instanceId = project.addConfiguration(configuration)
            conf.getOptionalChild("furniture_transformations")?.let { project.moveConfiguration(instanceId, transformOf(it)) }
            for ((accessory, transform) in accessoryMoves) {
                // The accessory is addressed by its own relationship id from the catalogue, not by
                // the document's "relationship_id" used for parents.
                project.moveAccessory(instanceId, accessory.relationship().id(), transform)
            }
        }
        return project
    }

    /** A "position" (3 values) and "rotation" (4 values) node. */
    private fun transformOf(node: JsonNode): Transform {
        // Unlike the cursors' require checks, a wrong size here throws ProjectParseException.
        // Example: position [1, 0, 2] and rotation [0, 0, 0, 1] give Position(1, 0, 2) and
        // Orientation(0, 0, 0, 1).
        val position = node.getChild("position").asArray()
        val rotation = node.getChild("rotation").asArray()
        if (position.size != 3 || rotation.size != 4) throw ProjectParseException("Malformed transformation")
        return Transform(
            Position(position[0].asFloat(), position[1].asFloat(), position[2].asFloat()),
            Orientation(rotation[0].asFloat(), rotation[1].asFloat(), rotation[2].asFloat(), rotation[3].asFloat()),
        )
    }

    class ProjectsJsonHelper {
        fun getProjectsList(provider: JsonProvider): List<JsonNode> {
            // A document without a "project" child yields an empty list, so every cursor over
            // projects is then empty.
            var projects = provider.json.children["project"]
            if (projects == null) {
                projects = emptyList()
            }
            return projects
        }
    }

    companion object {
        /**
         * Shared instance, also used by CaptureProvider and ConfigurationProvider to list the
         * projects of a JsonProvider.
         */
        val helper = ProjectsJsonHelper()

        /**
         * Wraps helper with this provider's target JsonProvider.
         */
        private fun getProjectList(caller: ProjectProvider): List<JsonNode> {
            // Load projects from JSON
            return helper.getProjectsList(caller.target)
        }
    }
}
