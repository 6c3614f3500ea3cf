/*
 * Builds a page-size command for a dimension screenshot of the given project. The camera and
 * dimension mode are optional inputs.
 */
package app.configurator2

import camera.CameraState
import app.command.SetPageSizeCommand
import app.util.toDimensionStyle as getStyle
import app.pages.PageSize
import app.projects.ProjectSnapshot
import app.sketch.ScreenshotRequest
import com.talrerel.quadenix.core.model.enums.enums_3d.DimensionDisplayMode

class DimensionScreenshotOp(
    private val project: ProjectSnapshot,
    private val camera: CameraState?,
    private val mode: DimensionDisplayMode?,
    private val screenshots: ScreenshotPipeline,
) : (ConfiguratorController) -> Unit {

    override operator fun invoke(controller: ConfiguratorController) {
        val t = screenshots
        val client = ScreenshotRequest(t, 2)
        val value = camera
        // A null camera selects the current page size, and a given camera selects a custom size
        // built from that camera.
        val kind = if (value == null) PageSize.Kind.CURRENT else PageSize.Kind.CUSTOM
        // A null mode leaves the style null.
        val mission = mode?.getStyle()
        val pageSize = PageSize(project, kind, value,true, mission)
        val command = SetPageSizeCommand(1)
        command.pageSize = pageSize
        command.onComplete = null
        // A screenshot request on the pipeline, built with 2, is installed as the error callback,
        // and no completion callback is set.
        command.onError = client
    }
}
