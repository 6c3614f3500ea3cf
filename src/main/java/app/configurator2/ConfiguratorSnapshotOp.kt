/*
 * Copies the pipeline's latest screenshot result into the shared snapshot state, together with
 * editor and title details read from the controller's scripts.
 */
package app.configurator2

import app.configurator4.ScreenshotParams.SnapshotState

/**
 * Fills the snapshot state from the pipeline's current result and the controller.
 */
class ConfiguratorSnapshotOp(
    private val pipeline: ScreenshotPipeline,
    private val state: SnapshotState,
) : (ConfiguratorController) -> Unit {

    override fun invoke(controller: ConfiguratorController) {
        // Throws NullPointerException if the pipeline has no result yet, so this must run only
        // after a result exists.
        val data: ScreenshotPipeline.ScreenshotResult = pipeline.latest()!!
        state.data = data
        if (data.kind.isAutomatic) {
            // Automatic results take the first configuration of the project, and throw
            // NoSuchElementException if the project has none.
            state.configuration = controller.scene.projectState.project.allConfigurations().iterator().next()
            state.project = controller.scripts.project
        }
        val s = controller.scripts
        // Editor name and subtitle stay null when the scripts have no editor, while the title is
        // always copied.
        val e = s.takeIf { s.hasEditor }?.editor
        val text: String? = e?.run { selection().primaryKey }
        state.editorName = text
        val running: String? = s.title
        state.title = running
        val step: String? = if (s.hasEditor) {
            s.editor?.run { details.description }
        } else {
            null
        }
        state.subtitle = step
    }
}
