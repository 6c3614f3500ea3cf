/*
 * Serves capture data for one project from the loaded JSON as Cursor2 rows built by JsonCursor
 * subclasses. Both reading cursors find the project whose "id" matches in the document's "project"
 * list through ProjectProvider.helper. They then read its "environment" child through the shared
 * EnvironmentHelper. The room cursor yields the room's id and the server-capture cursor the
 * environment's "server_capture" id, each as at most one row with a Long in column 0. The other
 * repository operations throw JsonProviderException on every call.
 */
package app.jsonprovider

import app.datalayer.Cursor2
import app.exception.JsonProviderException
import app.json.JsonNode
import app.json.JsonProvider
import app.repository.CaptureRepository
import kotlin.Pair as Pair2
import capture.CaptureSaver
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.BaseCapture.CaptureType
import app.json.JsonHolder

class CaptureProvider(provider: JsonProvider) : JsonHolder<JsonProvider>(provider), CaptureRepository {

    override fun openCaptureCursor(type: CaptureType, captureId: Long): Cursor2 {
        throw JsonProviderException("Not implemented in json provider !")
    }

    override fun listCaptureIds(type: CaptureType, updatedCaptures: Set<BaseCapture>?): List<Long> {
        throw JsonProviderException("Not implemented in json provider !")
    }

    override fun removeCapturesByType(type: CaptureType, roomInternalId: Long) {
        throw JsonProviderException("Not implemented in json provider !")
    }

    override fun removeCapture(type: CaptureType, captureId: Long) = throw JsonProviderException(
        "Not implemented in json provider !"
    )

    override fun saveCapture(capture: BaseCapture, vararg savingModes: CaptureSaver.SavingMode) = throw JsonProviderException(
        "Not implemented in json provider !"
    )

    /**
     * Yields one row when a project with this id exists, else none. The room's id is forced
     * non-null, so a room without "id" throws. Example: projects [{id 1}, {id 2, environment {room
     * {id 40}}}] with projectId 2 give the single row {0: 40}.
     */
    override fun roomCursor(projectId: Long): Cursor2 = object : JsonCursor() {
        override fun fillRows(rows: MutableList<MutableMap<Int, Any?>>) {
            // Find the right project from ID
            val project = ProjectProvider.helper.getProjectsList(target).firstOrNull { it.getLong("id") == projectId }
            val room = project?.let {
                val environment = environmentHelper.environmentOf(project)
                environment.getChild("room")
            }
            room?.let {
                val row: MutableMap<Int, Any?> = LinkedHashMap()
                row[0] = it.getLong("id")!!
                rows.add(row)
            }
        }

        override fun bindRow(cursor: JsonCursor, values: Map<Int, Any?>) {
            // putLong casts to Long?, so column 0 must hold a Long, which fillRows supplies.
            cursor.putLong(0, values[0])
        }
    }

    override fun findCaptureIds(type: CaptureType, captures: Set<BaseCapture>, id: Long): List<Long> = throw JsonProviderException(
        "Not implemented in json provider !"
    )

    override fun serverCaptureCursor(projectId: Long): Cursor2 = object : JsonCursor() {
        override fun fillRows(rows: MutableList<MutableMap<Int, Any?>>) {
            // Find the right project from ID
            val project = ProjectProvider.helper.getProjectsList(target).firstOrNull { it.getLong("id") == projectId }
            // When "server_capture" is absent the project adds no row, so the cursor is empty just
            // as for an unknown project id.
            project?.let {
                // Get server capture environment id
                environmentHelper.environmentOf(project).getLong("server_capture")?.let { id ->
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

    override fun captureCursorFor(type: CaptureType, ids: List<Long>?): Cursor2 = throw JsonProviderException(
        "Not implemented in json provider !"
    )

    override fun findCaptureIdsByPairs(pairs: List<Pair2<Long, Long>>?): List<Long> = throw JsonProviderException(
        "Not implemented in json provider !"
    )

    override fun captureCursorByRoom(type: CaptureType, environmentInternalId: Long): Cursor2 = throw JsonProviderException(
        "Not implemented in json provider !"
    )

    override fun getCaptureCursor(type: CaptureType, captureInternalId: Long): Cursor2 = throw JsonProviderException(
        "Not implemented in json provider !"
    )

    override fun addCapture(capture: BaseCapture) = throw JsonProviderException(
        "Not implemented in json provider !"
    )

    override fun deleteCaptures(pairs: List<Pair2<Long, Long>>?) = throw JsonProviderException(
        "Not implemented in json provider !"
    )

    /**
     * Helper class to get environment from a json Project.
     */
    class EnvironmentHelper {
        // Returns the project's "environment" child. ConfigurationProvider and ProjectProvider
        // reach it through the companion instance below.
        fun environmentOf(project: JsonNode): JsonNode {
            return project.getChild("environment")
        }
    }

    companion object {
        /**
         * One instance of a field-less class, shared by every provider, so callers need no
         * CaptureProvider object to reach a project's environment.
         */
        val environmentHelper = EnvironmentHelper()
    }
}
