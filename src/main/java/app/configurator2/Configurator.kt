package app.configurator2

import app.capture.CaptureEditors
import app.configurator.listeners.InputListener.ConfiguratorInput
import app.configurator.scripts.ConfiguratorScripts
import app.configurator.toolbox.ToolboxContract
import app.scene8.ProjectState
import app.scene8.ScenePresenter
import app.api2.ShadeSearchStates
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.BasePart

/**
 * The configurator as its screens and sub-controllers drive it: listeners, inputs, project loads,
 * 3D modes and the settings applied to the renderer.
 */
interface Configurator {
    fun addListener(listener: Any)

    fun removeListener(listener: Any)

    /** Handles the back key; true when it was consumed. */
    fun handleBack(): Boolean

    fun applyScaleSetting()

    fun applyZoomSetting()

    fun applyShadowScale()

    fun applyRenderSettings()

    fun getToolbox(): ToolboxContract

    fun setVisible2(
        accessory: Accessory,
        visible: Boolean,
        editing: Boolean,
    )

    fun loadFromProject(projectState: ProjectState)

    fun loadProject(project: Project)

    fun notifyReset()

    fun notifyProjectRefresh()

    /** Leaves the configurator, proposing first to create or save the project unless told not to. */
    fun handleExitRequest(
        ignoreNew: Boolean = false,
        ignoreRefusal: Boolean = false,
    )

    fun onInput(input: ConfiguratorInput)

    fun getEditors(): CaptureEditors

    fun getCameraController(): CameraControllerContract

    fun data(): ScenePresenter

    fun getScreenshotButtonState(): ScreenshotButtonState

    fun setCameraMode(mode: ShadeSearchStates.SearchStatus?)

    fun onModeEntered()

    fun getScriptController(): ConfiguratorScripts

    fun setMode3d(mode: Mode3d?)

    /** Switches the 3D mode; false when the switch was refused. */
    fun switchMode(newMode: Mode3d): Boolean

    fun on3DDisplayed(firstDisplay: Boolean)

    fun getScreenshots(): ScreenshotContract

    fun selectedId(): Long?

    /** Keeps a mode and a project to open once the configurator starts. */
    fun setPendingMode(
        mode: Mode3d?,
        project: ProjectState?,
    )

    fun promptSave()

    fun addAccessory(
        configId: Long,
        accessory: BasePart<*, *>?,
        isAdapter: Boolean,
    )

    fun clearSelection()

    fun asInterface(): ConfiguratorView

    /** State of the screenshot button. */
    enum class ScreenshotButtonState {
        DISABLED,
        ENABLED,
        HIDDEN,
    }

    /** Keys of the state the configurator saves and restores. */
    enum class StateKey {
        DIALOG_CLOSE_ON_RESTART,
        DIALOG_OPENED,
        ERASER_CAPTURE,
        ERASER_RESET_CAPTURE,
        ERASER_TEMP_FILE,
        LAST_PROJECT_ID,
        OPENING_MODE,
        SCREENSHOT_FILE,
        UI_MULTISELECTION_ENABLED,
        UI_POIC_ENABLED,
        UI_POII_ENABLED,
        UI_TOOLBOX,
    }
}
