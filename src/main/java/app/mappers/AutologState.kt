package app.mappers

import com.talrerel.quadenix.core.model.objects.runtime.Project
import java.util.Date

/**
 * What the automatic saving of the project being worked on keeps between two saves: the projects
 * read so far by id, the project waiting to be saved, the one saved last and when. Reset when the
 * catalogue's documents change (MultiTaskRunnable case 6).
 */
class AutologState {
    @JvmField
    val cache = HashMap<Long, Project>()

    @JvmField
    var pendingProject: Project? = null

    @JvmField
    var currentProject: Project? = null

    @JvmField
    var active = false

    @JvmField
    var last: Date? = null
}
