package app.configurator.controller

import app.configurator2.ConfiguratorController
import app.configurator2.ControllerBase
import app.operations.PartOperation
import app.scene8.ProjectState
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.BaseCapture

/**
 * Loads into the scene what the configurator asks for: project states, the capture of a frozen
 * photo, the parts chosen for a configuration.
 */
class ConfigurationLoader : ControllerBase() {
    enum class State {
        IDLE,
        LOADING,
        LOADED,
    }

    var loadingState = State.IDLE

    /** Loads [state] into the displayed project, behind the loading dialog of the current mode. */
    fun loadProjectState(state: ProjectState) =
        post { controller ->
            loadingState = State.LOADING
            controller.dialogs.showDialogForMode(controller.data().mode3d, null)
            // The state waits as the scene's pending state while its models load; the loader shows
            // it once they are there and the 3D view is loaded (FinishLoading3dMode).
            controller.data().pendingState = state
            controller.loader.setModelState(SceneModule.ModelState.LOADING_DATA)
            LoadModelAction(controller.loader, state, controller).invoke()
            loadingState = State.LOADED
            controller.dialogs.onLoadingFinished()
        }

    /** Shows [capture] as the photo of the frozen modes. */
    fun loadCapture(capture: BaseCapture) = post { controller -> controller.data().notifyCaptureSelection(capture) }

    /**
     * Puts the operation's part on its configuration and shows the configuration again, then runs
     * the operation's follow-ups. [immediate] loads only when a controller is attached.
     */
    fun loadPart(
        operation: PartOperation,
        immediate: Boolean,
    ) {
        val load = { controller: ConfiguratorController ->
            val scene = controller.data()
            val configuration = scene.projectState.findConfiguration(operation.configId)
            val part = operation.part
            if (configuration != null && part != null) {
                // The scene's loader loads the part from the cache, puts it on the configuration and in 3D, and shows the configuration again.
                controller.loader.loadParts(controller, operation.configId, listOf(part), operation.item)
                operation.afterApply.forEach { it.run() }
            }
        }
        if (immediate) postImmediate(load) else post(load)
    }

    override fun reset() {
        loadingState = State.IDLE
    }
}
