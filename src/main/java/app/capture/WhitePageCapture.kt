package app.capture

import app.engine.Engine3d
import com.talrerel.quadenix.core.model.objects.runtime.environments.Environment
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.WhitePageCapture as WhitePageDraft

/**
 * A white page capture being taken: the draft the device camera fills with its photo and
 * parameters, and the project environment whose white page draft the photo is for.
 */
class WhitePageCapture(@JvmField val draft: Engine3d.Draft, private val environment: Environment) {

    /** The white page draft of the environment, or null when none is started. */
    fun upcomingRoomDraft(): WhitePageDraft? = environment.whitePageDraft().capture()
}
