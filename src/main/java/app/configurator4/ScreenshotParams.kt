package app.configurator4

import app.configurator2.ScreenshotPipeline
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.Project

/** What a screenshot is taken of, and the texts shown with it. */
class ScreenshotParams private constructor() {
    /** The state of the scene a screenshot shows: the result, what it shows, and its captions. */
    open class SnapshotState {
        var data: ScreenshotPipeline.ScreenshotResult? = null
        var configuration: Configuration? = null
        var project: Project? = null
        var editorName: String? = null
        var title: String? = null
        var subtitle: String? = null
    }
}
