package app.sketch

import app.commands.Commands
import app.configurator2.ScreenshotPipeline

/** A screenshot asked of the engine, with its [flags]: a failure of its command puts the pipeline in error. */
class ScreenshotRequest(
    private val pipeline: ScreenshotPipeline,
    val flags: Int,
) : Commands.ErrorCallback {
    override fun onError(exc: Exception) {
        pipeline.reportError(exc)
    }
}
