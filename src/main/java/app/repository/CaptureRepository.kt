package app.repository

import app.datalayer.Cursor2
import capture.CaptureSaver
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.BaseCapture.CaptureType

/** The captures of the projects' environments, read and written as cursors over their rows. */
interface CaptureRepository {
    fun openCaptureCursor(type: CaptureType, captureId: Long): Cursor2

    fun listCaptureIds(type: CaptureType, updatedCaptures: Set<BaseCapture>?): List<Long>

    fun removeCapturesByType(type: CaptureType, roomInternalId: Long)

    fun removeCapture(type: CaptureType, captureId: Long)

    fun saveCapture(capture: BaseCapture, vararg savingModes: CaptureSaver.SavingMode)

    /** One row holding the room id of the project's environment. */
    fun roomCursor(projectId: Long): Cursor2

    fun findCaptureIds(type: CaptureType, captures: Set<BaseCapture>, id: Long): List<Long>

    /** One row holding the server capture id of the project's environment. */
    fun serverCaptureCursor(projectId: Long): Cursor2

    fun captureCursorFor(type: CaptureType, ids: List<Long>?): Cursor2

    fun findCaptureIdsByPairs(pairs: List<Pair<Long, Long>>?): List<Long>

    fun captureCursorByRoom(type: CaptureType, environmentInternalId: Long): Cursor2

    fun getCaptureCursor(type: CaptureType, captureInternalId: Long): Cursor2

    fun addCapture(capture: BaseCapture)

    fun deleteCaptures(pairs: List<Pair<Long, Long>>?)
}
