/*
 * Runs the 3D configurator screen. One controller owns the sub-controllers for loading, captures,
 * toolbox, scripts, AR, camera, screenshots and dialogs, plus a ScenePresenter whose view
 * callbacks turn scene events into listener calls and toolbox ops. Project edits are built on a
 * ProjectState copy from loadForCapture and handed to configurationLoader.loadProjectState, with a
 * configuration-count check before additive loads. User actions arrive in onInput as
 * ConfiguratorInput values; those whose branch does not return also reach the registered input
 * listeners. The lifecycle runs bind, onStart (which replays an opening stored while stopped),
 * on3DDisplayed (which subscribes to engine streams under SubscriptionKey slots), then onStop and
 * unbind, which tear those down.
 */
package app.configurator2

import analytics.Analytics
import analytics.AnalyticsEvent.EventData.EventDataFactory
import analytics.ThemeAnalytics
import analytics.ThemeEventAction
import app.analytics.AnalyticsEvents
import app.bookmarks.BookmarkRepository
import app.callbacks.Callbacks
import app.callbacks.CommandResultAdapter
import app.callbacks.ConfiguratorCallbacks
import app.capture.CaptureController
import app.capture.CaptureDisplayedOp
import app.capture.CaptureEditors
import app.capture.ResetVerticalityOp
import app.capture.StartCaptureOp
import app.capture.ValidateDrawingOp
import app.capture.ValidateVerticalityOp
import app.capture.WhitePageOp
import app.capture.WhitePagePauseOp
import app.capture.WhitePageResumeOp
import app.configurator.controller.ArController
import app.configurator.controller.ResetToIdleOp
import app.configurator.controller.ConfigurationLoader
import app.configurator.controller.DialogManager
import app.configurator.controller.ListenerRegistry
import app.configurator.controller.ModeChangeOp
import app.configurator.controller.ModelLoader
import app.configurator.controller.ModelVisibilityController
import app.configurator.controller.PartLoadRequest
import app.configurator.controller.ReloadRoomConfigurationAction
import app.configurator.controller.LoadPartOp
import app.configurator.controller.TrackingStatusOp
import app.configurator.listeners.AccessoryListener
import app.configurator.listeners.DirectSendListener
import app.configurator.listeners.InputListener
import app.configurator.listeners.InputListener.ConfiguratorInput
import app.configurator.listeners.LoadingListener
import app.configurator.listeners.PriceListener
import app.configurator.listeners.ProjectRefreshListener
import app.configurator.listeners.ResetListener
import app.configurator.listeners.SceneEndListener
import app.configurator.listeners.SelectionListener
import app.configurator.listeners.StateListener
import app.configurator.listeners.WhitePageCameraListener
import app.scene8.ProjectState
import editing.EditController
import app.scene8.ScenePresenter
import app.configurator.scripts.ConfiguratorScripts
import app.configurator.scripts.ConfiguratorScriptsImpl
import app.configurator.scripts.RunScriptOp
import app.configurator.scripts.ScriptsRefreshOp
import app.configurator.scripts.ScriptsStartBlock
import app.configurator.scripts.StopScriptsOp
import app.configurator.toolbox.AccessoryChangedOp
import app.configurator.toolbox.ChooserRequest
import app.configurator.toolbox.ConfigurationSelectedOp
import app.configurator.toolbox.EmptyClickOp
import app.configurator.toolbox.MultiselectionOp
import app.configurator.toolbox.PoicOp
import app.configurator.toolbox.PriceToggleOp
import app.configurator.toolbox.ProjectCreationOp
import app.configurator.toolbox.ResetPanelOp
import app.configurator.toolbox.ShowAccessoriesOp
import app.configurator.toolbox.ShowShadesOp
import app.configurator.toolbox.ToolboxContract
import app.configurator.toolbox.ToolboxController
import app.configurator.toolbox.ToolboxRefreshOp
import app.configurator.toolbox.ToolboxStartOp
import app.configurator.toolbox.WarningsOp
import app.configurator.toolbox.WhitePageListenerOp
import app.configurator2.Configurator.ScreenshotButtonState
import app.configurator2.Configurator.StateKey
import app.controller.BaseController
import app.configurator.AppComponent
import app.configurator.AppContext
import app.core.PlatformSettings
import app.data.DataLayer
import app.engine.Engine3d
import app.errors.ErrorReport
import app.captures.CaptureDataSource.CaptureSavingMode
import app.listeners.ActionRunnable
import app.functions.PresenterErrorHandler
import app.functions.PreviousFurnitureSelector
import app.functions.ScreenshotInfoMapper
import app.functions.VerticalityHandler
import color.RgbaColor
import app.mapping.PoiiModeMapper
import app.modules.ModuleRegistry
import app.modules.lookup.ModuleLookup
import app.modules.modeinfo.ModeInfoModule
import app.modules.screenshot.ScreenshotModule
import app.modules.transformation.TransformationModule
import app.modules.verticality.VerticalityModule
import app.modules.whitepage.WhitePageModule
import app.navigation.NextFurnitureSelector
import app.operations.AccessoryChangeOperation
import app.operations.PartChangeOperation
import app.config.PoiType
import app.preferences.Preferences
import app.rating.RatingCheck
import app.rating.RatingCounters
import app.engagement.EngagementType as RatingDialog
import app.rating.RatingFlow
import app.rating.RatingUpdate
import app.commands.Commands as RenderSettings
import app.command.SetOpacityCommand as AccessoryVisibilityCommand
import app.command.PostFilterCommand as AntialiasCommand
import app.command.ViewBoundsCommand as BackgroundColorCommand
import app.command.ControllerCommand as CameraControlCommand
import app.render.commands.CameraLimitsCommand
import app.render.commands.DemoRotationCommand
import app.command.EditorCommand2 as DrawingCommand
import app.command.EditorCommand
import app.command.ToggleCommand as FeatureToggleCommand
import app.render.commands.FloatCommand
import app.command.SetFovFactorCommand as FovFactorCommand
import app.command.SetPivotModeCommand as PivotModeCommand
import app.command.PixmapLoadCommand as PixmapCommand
import app.command.PointCloudCommand
import app.command.SetLightCommand as RenderQualityCommand
import app.command.RotateTextureCommand
import app.command.BooleanToggleCommand as SceneToggleCommand
import app.command.ScreenshotSizeCommand
import app.command.AdvancedSelectionCommand as SelectionEffectCommand
import app.command.SelectionScaleCommand
import app.command.SceneValueCommand as ValueCommand
import app.command.SetColorLevelCommand
import app.command.SetContrastCommand
import app.render.commands.VectorCommand
import app.command.ScreenDimensionCommand as ViewBoundsCommand
import app.render.commands.ZoomCommand
import app.repositories.Repositories
import app.rx.ConsumerAdapter
import app.rx.ErrorConsumerAdapter
import selection.SelectionGroups as Selection
import app.tasks.FunctionRunnable
import app.tasks.ScreenshotImageMapper
import app.api2.ShadeSearchStates.SearchStatus
import app.tracking.errors.TrackingDataException
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity.SplashscreenDownloadMode as TrackingDataMode
import app.trackingdata.TrackingDataRepositoryImpl
import app.configurator4.CancelAllJobs as AnyJob
import app.configurator4.toFlowable
import app.scene5.RoomPlacer
import quadenix.selection.SelectionState
import app.util.NavigationKeys
import app.util.NextConfigurationLoader
import app.util.PreviousConfigurationLoader
import app.util.RxConversions
import app.util.Screenshots
import app.util.toDimensionStyle
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.math.Rectangle
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.core.model.enums.project.EnvironmentType
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.PartChooserItem
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.environments.UserCaptures
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.UserCapture
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.WhitePageCapture
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.objects.server.parts.categories.ShadeCategory
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewCategoryChooser
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewPart
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.quadenix.core.model.utils.parts.AutoApplyMode
import com.talrerel.quadenix.core.model.utils.parts.ShadeRotationData
import java.io.File
import java.io.Serializable
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlin.jvm.internal.Ref
import io.reactivex.rxjava3.core.Completable

/**
 * The started flag and the disposables and tasks containers used throughout are inherited rather
 * than declared in this class; started decides whether an opening runs now or waits, and whether
 * exit prompts are shown at all.
 */
class ConfiguratorController : BaseController(), Configurator, ConfiguratorView {
    /**
     * Not a configuration id: clearSelection overwrites it with System.currentTimeMillis(), so it
     * is null until the first clear and a fresh timestamp after each one, which selectedId() hands
     * out.
     */
    var selectedId: Long? = null
    /**
     * An opening requested while not started: start mode, project state and product id.
     * openDeferred fills all three, setPendingMode leaves the id null, and either call replaces an
     * earlier request. onStart replays it and clears it; until then setMode3d falls back to its
     * mode when given null.
     */
    var pendingMode: Triple<Mode3d?, ProjectState?, Long?>? = null
    /**
     * Its visibilityMode outlives stop and start: setVisible records it, onStart hides the parts
     * again when it is HIDDEN, and unbind puts it back to DISPLAYED. onStart sets partsHolder to
     * the listener registry and onStop clears it.
     */
    val modelVisibilityController = ModelVisibilityController()
    /**
     * Also serves as the CaptureEditors returned by getEditors and as the source of arParts; its
     * textEditor, lineEditor and eraser receive the matching inputs and back presses, and the
     * eraser's fields go through saveState and restoreState.
     */
    val captureController = CaptureController()
    /**
     * Filled by addListener according to the listener interfaces an object implements. The list
     * names do not match the interfaces they hold: LoadingListener objects go to jobListeners,
     * ResetListener ones to imageListeners, ProjectRefreshListener ones to historyListeners.
     */
    val listeners = ListenerRegistry()
    /**
     * onStart sets dialogsEnabled and onStop clears it; pendingDismiss and openedDialogs are
     * written to the saved state and read back, and a pending dismiss hides all dialogs at the
     * next onStart.
     */
    val dialogs = DialogManager()
    /**
     * Receives every project state this class builds (capture updates, additions, removals, clean
     * loads) through loadProjectState, and the ModeChangeOp queued by switchMode and by onStart
     * when it is not LOADED.
     */
    val configurationLoader = ConfigurationLoader()

    /** Loads the models and parts into the 3D scene. */
    val loader = ModelLoader()
    val callbacks = ConfiguratorCallbacks()
    val captureComponents = CaptureComponents()
    /**
     * Wraps a fresh CameraSource; exposed through getCameraController, attached in bind and
     * released in unbind.
     */
    val cameraController = CameraController(CameraSource())
    /**
     * Holds screenshotFile and a State: saveState stores the file's path, restoreState rebuilds
     * the file and forces the state to IDLE, and on3DDisplayed wires the screenshot module's
     * results and mode stream to it.
     */
    val screenshots = ScreenshotPipeline()
    /**
     * Exposed as scriptController, scripts and getScriptController; RALRALIX inputs post
     * RunScriptOp to it, onStop halts its running work and unbind clears its controller reference.
     */
    val scriptController = ConfiguratorScriptsImpl()
    /**
     * Receives page changes and ops from onInput and the scene callbacks; its multiselection, POIC
     * and POII flags and current page go through saveState and restoreState.
     */
    val toolbox = ToolboxController()
    /**
     * Its timers hold a java.util.Timer created in onStart and cancelled, purged and cleared in
     * onStop; switchMode resets it to idle and then tells it the new mode.
     */
    val arController = ArController()
    /** Runs the edits the 3D scene asks for (a saved selection brought back). */
    val editController = EditController()
    /**
     * The view passed here turns each scene event into listener calls or toolbox ops. Several
     * callback names differ from the listener method they call, as noted below, so code that needs
     * one of these events must implement the listener method, not look for the callback name.
     */
    val scene: ScenePresenter =
        ScenePresenter(
            object : ScenePresenter.SceneView {
                // A mode reset reaches the loading listeners as onLoadingStarted, a scene reset as
                // onLoadingEnded, and a user state change as onSceneStarted.
                override fun onModeReset() {
                    listeners.jobListeners.forEach { it.onLoadingStarted() }
                }

                override fun onSceneReset() {
                    listeners.jobListeners.forEach { it.onLoadingEnded() }
                }

                override fun onUserStateChanged() {
                    listeners.jobListeners.forEach { it.onSceneStarted() }
                }

                // A mode change reaches the scene-end listeners as onSceneEnded; on3DDisplayed
                // later tells the same list onSceneDisplayed.
                override fun onModeChanged() {
                    listeners.displayListeners.forEach { it.onSceneEnded() }
                }

                // POIC and POII are switched off here only when started, in a mode that uses the
                // camera, and not TRACKING; while tracking, or in a mode without the camera, both
                // keep their state.
                override fun onClear() {
                    if (started && scene.mode3d.useCamera()) {
                        if (scene.searchState != SearchStatus.TRACKING) {
                            toolbox.setPoicEnabled(false)
                            toolbox.setPoiiEnabled(false)
                        }
                    }
                }

                override fun onCaptureSelected(
                    capture: BaseCapture,
                    loadChanges: Boolean,
                ) {
                    // The mode decides which files of the capture are saved: the white page editor
                    // needs ORIGINAL_PHOTO and CAMERA_PARAMETERS, the eraser needs PHOTO, and
                    // every other mode gets null, so nothing is saved and loadChanges is ignored.
                    val requiredFiles =
                        when (scene.mode3d) {
                            Mode3d.WHITEPAGE_EDITOR ->
                                arrayOf(CaptureSavingMode.ORIGINAL_PHOTO, CaptureSavingMode.CAMERA_PARAMETERS)
                            Mode3d.ERASER -> arrayOf(CaptureSavingMode.PHOTO)
                            else -> null
                        }
                    if (requiredFiles != null) {
                        AppComponent.projects().saveBaseCapture(
                            capture,
                            requiredFiles,
                            ControllerConsumer(this@ConfiguratorController, 0),
                        )
                        // Changes are loaded only in those two modes and only when asked; the save
                        // above is requested first, with its result going to ControllerConsumer.
                        if (loadChanges) {
                            when (capture.type()) {
                                BaseCapture.CaptureType.USER -> {
                                    // A user capture marks the scene dirty and reloads a copy of
                                    // the state whose environment becomes USER_CAPTURE, loaded in
                                    // UPDATE_CAPTURE mode.
                                    scene.isDirty = true
                                    val userCapture = capture as UserCapture
                                    val localState = scene.projectState.loadForCapture()
                                    // The current user captures are copied into a separate set
                                    // before clear(true) and added back after it, with the
                                    // selected capture merged in, so the reloaded copy carries the
                                    // earlier captures plus this one whatever clear removes.
                                    val environmentCaptures = UserCaptures()
                                    localState.project.environment().userCaptures().copyIn(environmentCaptures)
                                    environmentCaptures.merge(linkedSetOf(userCapture))
                                    localState.project.clear(true)
                                    localState.project.environment().setType(EnvironmentType.USER_CAPTURE)
                                    localState.type = ProjectState.ProjectLoadMode.UPDATE_CAPTURE
                                    localState.project.environment().userCaptures().add(environmentCaptures.all())
                                    configurationLoader.loadProjectState(localState)
                                }
                                // A white page capture is not reloaded here; the text editor gets
                                // it as a WhitePageOp, and any other capture type throws
                                // IllegalArgumentException.
                                BaseCapture.CaptureType.WHITEPAGE ->
                                    captureController.textEditor.post(
                                        WhitePageOp(capture as WhitePageCapture),
                                    )
                                else -> throw IllegalArgumentException("Unsupported capture type : ${capture.type()}")
                            }
                        }
                    }
                }

                override fun onProjectIdChanged(userChanged: Boolean) {
                    toolbox.postImmediate(ToolboxRefreshOp(userChanged, toolbox))
                }

                override fun onRotationChanged(
                    configuration: Configuration,
                    rotationData: ShadeRotationData?,
                ) {
                    // rotationData must not be null: the !! throws NullPointerException otherwise.
                    // Each rotation becomes one texture reference from its material and parent id,
                    // so three rotations give three targets, all sharing the one newRotationOffset
                    // on this configuration's instance.
                    val globalTextures =
                        rotationData!!.rotations.map {
                            RotateTextureCommand.TextureRef(it.material, it.parentId)
                        }.toTypedArray()
                    val callback = SceneCommandCallbacks.ROTATION
                    val newRotationOffset = rotationData.newRotationOffset
                    val instanceId = configuration.instanceId()
                    // The command is set counter-clockwise (isClockwise false), with no target and
                    // the ROTATION callback from SceneCommandCallbacks.
                    val command = RotateTextureCommand()
                    command.rotationOffset = newRotationOffset
                    command.targets = globalTextures
                    command.instanceId = instanceId
                    command.isClockwise = false
                    command.target = null
                    command.callback = callback
                }

                // Keeps storage in step with scene edits. The three change lists decide whether
                // the first branch runs; the save-or-create step after it does not look at them,
                // and the toolbox refresh at the end is posted in every case.
                override fun onProjectContentChanged(
                    project: Project,
                    userChanged: Boolean,
                    added: Collection<Configuration>,
                    modified: Collection<Configuration>,
                    removed: Collection<Configuration>,
                    fromSync: Boolean,
                    markModified: Boolean,
                ) {
                    // Becomes true for every project saved for the user that has changes, even
                    // when automatic saving is off; it only stops the second save below. Example:
                    // a user-saved project, one modified configuration, automatic saving off,
                    // markModified true: the project is marked modified, nothing is saved and the
                    // create-or-save step is skipped.
                    var usedAutomaticSave = false
                    if (added.isNotEmpty() || modified.isNotEmpty() || removed.isNotEmpty()) {
                        if (project.isSavedForUser()) {
                            if (ModelConfiguration.isProjectSavingAutomaticEnabled) {
                                AppComponent.projects().saveConfigurationChanges(
                                    project,
                                    added,
                                    modified,
                                    removed,
                                    ProjectSaveSuccess(this@ConfiguratorController, 0),
                                    ConfiguratorEventListener(this@ConfiguratorController, 0),
                                )
                            } else if (markModified) {
                                scene.projectState.project.setModified()
                            }
                            usedAutomaticSave = true
                        } else if (markModified) {
                            scene.projectState.project.setModified()
                        }

                        // The configuration page is refreshed on the UI scheduler only while it is
                        // the page shown; other pages get just the refresh op posted at the end.
                        if (toolbox.currentPage == ToolboxContract.ToolboxPage.CONFIGURATION) {
                            runOnUiThread(ToolboxConfigurationRefresh.INSTANCE)
                        }

                        // Changes that came from a sync do not rerun the scripts refresh.
                        if (!fromSync) {
                            scriptController.post(ScriptsRefreshOp(scriptController))
                        }
                    }

                    // Reached for projects not saved for the user, and for any project when all
                    // three lists are empty. A saved project gets the changes through the second
                    // callback pair, an unsaved one is created instead; so empty lists on an
                    // unsaved project still call createProject.
                    if (!usedAutomaticSave) {
                        if (project.isSaved()) {
                            AppComponent.projects().saveConfigurationChanges(
                                project,
                                added,
                                modified,
                                removed,
                                ProjectSaveSuccess(this@ConfiguratorController, 1),
                                ConfiguratorEventListener(this@ConfiguratorController, 1),
                            )
                        } else {
                            AppComponent.projects().createProject(project)
                        }
                    }

                    // Posted whatever the lists held, after any saving was requested.
                    toolbox.postImmediate(ToolboxRefreshOp(userChanged, toolbox))
                }

                override fun onConfigurationSelected(configuration: Configuration?) {
                    // A null configuration and a room both count as deselection.
                    val isDeselect = configuration == null || configuration.isRoom
                    // POIC is turned off on deselection or when the configuration does not use
                    // POIs; selecting one that does use them leaves POIC as it was.
                    if (isDeselect || configuration != null && !configuration.isUsingPOIs(false)) {
                        toolbox.setPoicEnabled(false)
                    }
                    // POII survives only a multi-selection that has a selected configuration; a
                    // single selection, a deselection or a multi-selection with none selected
                    // turns it off. The selection op is posted after both flags are settled, with
                    // the configuration even when it is null.
                    if (!scene.projectState.isMultiSelection() || isDeselect ||
                        scene.projectState.selectedConfiguration() == null
                    ) {
                        toolbox.setPoiiEnabled(false)
                    }
                    toolbox.postImmediate(ConfigurationSelectedOp(toolbox, configuration))
                }

                override fun onAccessoryAttached(
                    configId: Long,
                    accessoryId: Long,
                ) {
                    val callback = AccessoryVisibilityCallback.INSTANCE
                    // The accessory counts as hidden when the scene reports its instance as not
                    // opaque; the command is built without animation and with
                    // AccessoryVisibilityCallback.
                    val hidden = !scene.isInstanceOpaque(configId, accessoryId)
                    val command = AccessoryVisibilityCommand()
                    command.hidden = hidden
                    command.configurationId = configId
                    command.accessoryId = accessoryId
                    command.animated = false
                    command.target = null
                    command.callback = callback
                }

                override fun onAccessoryChanged(
                    configuration: Configuration?,
                    accessory: Accessory?,
                ) {
                    // Both arguments are unused: only an AccessoryChangedOp is queued, through
                    // post rather than postImmediate.
                    toolbox.post(AccessoryChangedOp(toolbox))
                }

                override fun onRefresh() {
                    listeners.jobListeners.forEach { it.onRefresh() }
                }

                override fun onPartStepUpdated(newState: ScenePresenter.PartLoadState) {
                    // Part loading progress goes only to the accessory listeners, not to the
                    // loading listeners that get refresh and tutorial events.
                    listeners.accessoryListeners.forEach { it.onPartStepUpdated(newState) }
                }

                override fun onTutorialChanged() {
                    listeners.jobListeners.forEach { it.onTutorialChanged() }
                }
            },
        )

    /**
     * Adds configurations through an additive load unless the count would pass the platform
     * maximum. The count is the existing basic configurations plus the new non-room ones. Example:
     * with a maximum of 10 and 9 basic configurations, adding two furniture and a room gives 11,
     * so the MAXIMUM_CONFIG_REACHED dialog is shown and tracked and nothing loads; one furniture
     * and a room gives 10, which passes because only a count above the maximum is refused.
     */
    fun addConfigurations(configurations: List<Configuration>) {
        val basicConfigCount =
            scene.projectState.project.basicConfigurations().size + configurations.filter { !it.isRoom }.size
        if (basicConfigCount > AppComponent.platform().maxConfigurations()) {
            val type = DialogManager.DialogType.MAXIMUM_CONFIG_REACHED
            dialogs.showDialog(type, null)
            dialogs.trackDialog(type)
        } else {
            val currentState = scene.projectState
            // The additive state is a copy of the current one from loadForCapture; setAdd(true)
            // and the ADD_CONFIGURATIONS type mark it as an addition to the open project.
            val additiveState = currentState.loadForCapture()
            additiveState.setAdd(true)
            // The live project prepares the incoming configurations before they are placed in the
            // copy, and the copy starts clean with isDirty false.
            currentState.project.prepareConfigurationsToAdd(configurations)
            additiveState.project.addConfigurations(configurations)
            additiveState.isDirty = false
            additiveState.type = ProjectState.ProjectLoadMode.ADD_CONFIGURATIONS
            configurationLoader.loadProjectState(additiveState)
        }
    }

    override fun addListener(listener: Any) {
        // Each interface check is a separate if, not an else-if, so one object implementing
        // several listener interfaces joins every matching list.
        if (listener is SelectionListener) {
            listeners.furnitureListeners.add(listener)
        }
        if (listener is LoadingListener) {
            listeners.jobListeners.add(listener)
        }
        if (listener is DirectSendListener) {
            listeners.catalogListeners.add(listener)
        }
        if (listener is SceneEndListener) {
            listeners.displayListeners.add(listener)
        }
        if (listener is InputListener) {
            listeners.keyboardListeners.add(listener)
        }
        if (listener is AccessoryListener) {
            listeners.accessoryListeners.add(listener)
        }
        if (listener is PriceListener) {
            listeners.basketListeners.add(listener)
        }
        if (listener is StateListener) {
            listeners.environmentListeners.add(listener)
        }
        if (listener is ProjectRefreshListener) {
            listeners.historyListeners.add(listener)
        }
        if (listener is WhitePageCameraListener) {
            // Emptiness is read before the add; if removals have emptied the list, the next white
            // page camera listener added counts as first again and posts the toolbox op.
            val isMissing = listeners.galleryListeners.isEmpty()
            listeners.galleryListeners.add(listener)
            if (isMissing) {
                // Only the first white page camera listener triggers the toolbox update
                toolbox.post(WhitePageListenerOp(toolbox))
            }
        }
        if (listener is ResetListener) {
            listeners.imageListeners.add(listener)
        }
    }

    /**
     * Applies a chooser pick to the configuration found with getConfiguration(configId, true);
     * when none is found nothing happens. Parts go through a PartChangeOperation the loader runs
     * with the given defaults; themes are loaded straight into the configuration's theme instance
     * and their shades follow through LoadPartOp. defaults, defaultsInstance and targetType are
     * used only for parts, and any other item type throws IllegalArgumentException.
     */
    fun applyChooserItem(
        configId: Long,
        selected: PartChooserItem,
        defaults: List<Long>?,
        defaultsInstance: List<PartInstance>?,
        targetType: AutoApplyMode,
    ) {
        val configuration = scene.projectState.project.getConfiguration(configId, true)

        if (configuration != null) {
            when (selected.type()) {
                PartChooserItem.PartChooserItemType.PART_ITEM -> {
                    val op = PartChangeOperation(this, configId)
                    // No follow-up runnables: the operation carries the item, its part and the
                    // requested auto-apply mode, and is queued as a PartLoadRequest with both
                    // default lists.
                    op.afterApply = emptyArray<Runnable>()
                    op.item = selected
                    op.part = selected.part()
                    op.autoApplyMode = targetType
                    configurationLoader.post(PartLoadRequest(op, configurationLoader, defaultsInstance, defaults))
                }
                PartChooserItem.PartChooserItemType.THEME_ITEM -> {
                    // The last fully loaded theme, wrapped as a chooser item, is captured before
                    // loadFrom changes the theme instance; with no fully loaded theme it is null
                    // and LoadPartOp gets no earlier item.
                    val currentTheme = configuration.themeInstance().lastFullyLoadedTheme()
                    val previousItem = currentTheme?.let { PartChooserItem(it) }
                    configuration.themeInstance().loadFrom(selected.theme())
                    // The theme choice is tracked with the theme, a ThemeAnalytics and the
                    // configuration's furniture.
                    Analytics.track(EventDataFactory.action(ThemeEventAction(selected.theme(), ThemeAnalytics(), configuration.furniture())))
                    // The theme's shades load on the configuration; a failed load goes back to the previous theme.
                    loader.post(LoadPartOp(configId, previousItem, selected, loader))
                }
                else -> {
                    throw IllegalArgumentException("Unsupported item type : ${selected.type()}")
                }
            }
        }
    }

    /**
     * Opens a project or product now, or after onStart when not started yet. Before start the
     * request is only stored in pendingMode, replacing an earlier one; once started it runs as a
     * DelayedOpening under the LOADING_DELAY key, which receives the project and product id but
     * not startMode.
     */
    fun openDeferred(
        startMode: Mode3d? = null,
        project: ProjectState? = null,
        productId: Long? = null,
    ) {
        if (!started) {
            pendingMode = Triple(startMode, project, productId)
            return
        }
        disposables.replace(SubscriptionKey.LOADING_DELAY, DelayedOpening(project, this, productId))
    }

    /**
     * Used here as the error handler of the PROJECT_SAVE save, so any Throwable from that save
     * arrives here and is reported as a deletion. The warning is marked handled and carries the
     * localized ERROR_PROJECT_DELETED text, then the project is closed by its id.
     */
    fun onProjectDeleted(e: Throwable) {
        val reporter = AppComponent.platform()
        val report = ErrorReport.warning(IllegalStateException("Project was deleted !", e))
        report.markHandled()
        val message = Model.instance().text(Strings.ERROR_PROJECT_DELETED)
        val details = report.details
        details.message = message
        reporter.report(details)
        scene.closeProjectById(scene.projectState.project.id())

        // Only a user-capture environment is reset: it becomes NONE and the mode switches to AR
        // when available, otherwise to VIEWER.
        if (scene.projectState.project.environment().type() == EnvironmentType.USER_CAPTURE) {
            scene.projectState.project.environment().setType(EnvironmentType.NONE)
            switchMode(if (ModelConfiguration.isARAvailable) Mode3d.AR else Mode3d.VIEWER)
        }
    }

    /**
     * Runs function on the platform UI scheduler. The subscription is added, not replaced, under
     * UI_THREAD, so several calls can be pending at once, and unbind disposes them with the rest.
     */
    fun runOnUiThread(function: () -> Unit) {
        disposables.add(
            SubscriptionKey.UI_THREAD,
            Completable.fromRunnable(FunctionRunnable(function, 5)).subscribeOn(AppComponent.platform().uiScheduler()).subscribe(),
        )
    }

    /**
     * Returns true when the current mode consumed the back press, false to let the caller handle
     * it. The line editor clears its result, the mask editor and verticality validate their work,
     * the eraser handles it itself; both white page modes return whatever the text editor reports,
     * and every other mode returns false.
     */
    override fun handleBack(): Boolean =
        when (scene.mode3d) {
            Mode3d.LINE_EDITOR -> {
                captureController.lineEditor.clearResult()
                true
            }
            Mode3d.MASK_EDITOR -> {
                captureController.post(ValidateDrawingOp.INSTANCE)
                true
            }
            Mode3d.VERTICALITY -> {
                captureController.post(ValidateVerticalityOp.INSTANCE)
                true
            }
            Mode3d.WHITEPAGE_EDITOR, Mode3d.WHITEPAGE_CAMERA -> captureController.textEditor.handleBack()
            Mode3d.ERASER -> {
                captureController.eraser.handleBack()
                true
            }
            else -> false
        }

    /**
     * The platform scale setting is written into a float command; applyShadowScale and
     * applyZoomSetting push their own settings the same way.
     */
    override fun applyScaleSetting() {
        val scale = AppComponent.platform().scaleSetting()
        FloatCommand(2).value = scale
    }

    /**
     * Pushes the platform's render settings to the engine, and does nothing while the renderer is
     * not initialized; onStart and on3DDisplayed both call it, and refresh calls it again so
     * changed settings take effect. The order runs zoom, shadow, scale, quality, the
     * mode-dependent render settings, colour grading, pivot, scene toggles, scene offset, a new
     * camera, selection colours and the project refresh notice.
     */
    fun configureRendering() {
        if (!Engine3d.renderer().isInitialized()) {
            return
        }

        applyZoomSetting()
        applyShadowScale()
        applyScaleSetting()

        val settings = AppComponent.platform()
        val quality = settings.renderQuality()
        val qualityCommand = RenderQualityCommand()
        qualityCommand.target = null
        qualityCommand.callback = null
        qualityCommand.quality = quality
        applyRenderSettings()
        // The colour grading of the 3D settings.
        val stored = com.talrerel.quadenix.android.TalrerelApplication.application
        // The three grading values are read from preferences on each call, so a changed setting is
        // picked up by the next call, for example through refresh().
        SetContrastCommand().contrast = Preferences.getFloat(stored, "CONTRAST_VALUE")
        SetColorLevelCommand(1).level = Preferences.getFloat(stored, "LUMINOSITY_VALUE")
        SetColorLevelCommand(2).level = Preferences.getFloat(stored, "SATURATION_VALUE")
        val pivotMode = settings.pivotMode()
        val pivotCommand = PivotModeCommand()
        pivotCommand.mode = pivotMode
        pivotCommand.target = null
        pivotCommand.callback = null
        val optionCallback = RenderOptionCallback.INSTANCE
        val toggleCallback = CommandResultAdapter(optionCallback, 1)
        // The scene toggle and POI hiding come from the data layer version, not from the platform
        // settings, and both report to RenderOptionCallback through two different adapters.
        val sceneToggle = DataLayer.version().sceneToggle()
        val toggleCommand = SceneToggleCommand(2)
        toggleCommand.enabled = sceneToggle
        toggleCommand.target = null
        toggleCommand.callback = toggleCallback
        val poiCallback = CommandCallback(optionCallback, 0)
        val enablePoiHiding = DataLayer.version().poiSettings().enablePoiHiding
        val poiHidingCommand = FeatureToggleCommand(3)
        poiHidingCommand.enabled = enablePoiHiding
        poiHidingCommand.target = null
        poiHidingCommand.callback = poiCallback
        val sceneOffset = settings.sceneOffset()
        ValueCommand(2).value = sceneOffset
        // createCamera is called on every configuration, the same call resetCamera makes.
        val cameraControl = scene.createCamera()
        CameraControlCommand().control = cameraControl

        // Selection group 1 takes the SELECTION_MAIN colour and group 2 SELECTION_SECONDARY;
        // on3DDisplayed sets the effect scales for the same two groups.
        RenderSettings.applyColor(
            Selection.SelectionGroup.SELECTION_GROUP_1,
            settings.color(PlatformSettings.ColorKey.SELECTION_MAIN),
        )
        RenderSettings.applyColor(
            Selection.SelectionGroup.SELECTION_GROUP_2,
            settings.color(PlatformSettings.ColorKey.SELECTION_SECONDARY),
        )

        // Project refresh listeners are told after every rendering configuration that gets past
        // the renderer check.
        notifyProjectRefresh()

        // The screenshot generator adds its toolbox page when no page is open, its angles, its
        // output size and its field-of-view factor.
        if (ModelConfiguration.isScreenshotGenerator) {
            // The generator's tools show on its page, unless another page is open.
            if (!toolbox.isOpen) toolbox.show(ToolboxContract.ToolboxPage.RALRALIX_TOOLS)
            scene.loadScreenshotAngles()
            var screenSizeHeight = settings.number(PlatformSettings.NumberKey.RALRALIX_SIZE_HEIGHT).toInt()
            var screenSizeWidth = settings.number(PlatformSettings.NumberKey.RALRALIX_SIZE_WIDTH).toInt()
            // A zero or negative value for either dimension drops both configured values for the
            // renderer's screen size; a configured 1920 by 0 becomes the screen's own width and
            // height, not 1920 by the screen height.
            if (screenSizeHeight <= 0 || screenSizeWidth <= 0) {
                val screenSize = Engine3d.renderer().screenSize()
                screenSizeWidth = (screenSize.first as Number).toInt()
                screenSizeHeight = (screenSize.second as Number).toInt()
            }
            val sizeCommand = ScreenshotSizeCommand()
            sizeCommand.width = screenSizeWidth
            sizeCommand.height = screenSizeHeight

            // The factor is truncated to an Int, so a configured 1.7 becomes 1.
            val fovFactor = settings.number(PlatformSettings.NumberKey.RALRALIX_FOV_FACTOR).toInt()
            FovFactorCommand().factor = fovFactor
        }
    }

    override fun applyZoomSetting() {
        val zoom = AppComponent.platform().zoomSetting()
        ZoomCommand().value = zoom
    }

    override fun getToolbox(): ToolboxContract = toolbox

    /**
     * Tells accessory listeners about an accessory shown or hidden. Hiding always reports
     * onAccessoryRemoved; an accessory with zones also reports onAccessoryShadesChanged when shown
     * or being edited. Example: hiding an accessory with zones while editing sends both calls,
     * hiding it outside editing sends only the removal, and showing one without zones sends
     * nothing.
     */
    override fun setVisible2(
        accessory: Accessory,
        visible: Boolean,
        editing: Boolean,
    ) {
        if (!visible) {
            listeners.accessoryListeners.forEach { it.onAccessoryRemoved(accessory) }
        }

        if (accessory.zones().isNotEmpty() && (editing || visible)) {
            listeners.accessoryListeners.forEach { it.onAccessoryShadesChanged(accessory) }
        }
    }

    /**
     * Loads a project state into the scene. A clean state goes straight to the loader; any other
     * is turned into an additive copy of the current state after a configuration-count check.
     */
    override fun loadFromProject(projectState: ProjectState) {
        if (!projectState.type.isClean) {
            // The expected count adds the incoming basic configurations for additive types and
            // subtracts the removals for negative ones. Example: 8 current, 3 incoming additive
            // and 2 removed gives 9, which passes a maximum of 10; 8 plus 3 with no removal gives
            // 11 and shows the MAXIMUM_CONFIG_REACHED dialog.
            val newNumberOfBasicConfigs =
                scene.projectState.project.basicConfigurations().size +
                    (if (projectState.type.isAdditive) projectState.project.basicConfigurations().size else 0) -
                    (if (projectState.type.isNegative) projectState.removed.size else 0)

            if (newNumberOfBasicConfigs > AppComponent.platform().maxConfigurations()) {
                val type = DialogManager.DialogType.MAXIMUM_CONFIG_REACHED
                dialogs.showDialog(type, null)
                dialogs.trackDialog(type)
            } else {
                val currentState = scene.projectState
                if (projectState.type.isClean) {
                    throw IllegalArgumentException("Do not use startLoadFrom with a clean load state !")
                }
                val additiveState = currentState.loadForCapture()
                additiveState.setAdd(true)
                val toAdd = ArrayList<Configuration>()
                val toRemove = ArrayList<Configuration>()
                if (projectState.type.isAdditive) {
                    // Additions take allConfigurations, rooms included, and are prepared by the
                    // live project; the count above used basic configurations only.
                    val allConfigurations = projectState.project.allConfigurations()
                    toAdd.addAll(allConfigurations)
                    currentState.project.prepareConfigurationsToAdd(toAdd)
                }
                if (projectState.type.isNegative) {
                    // Each removal must match a configuration of the current state by instance id,
                    // otherwise IllegalStateException is thrown before anything is loaded; a
                    // copy() of each goes into the removal list.
                    for (configToRemove in projectState.removed) {
                        if (currentState.findConfiguration(configToRemove.instanceId()) == null) {
                            throw IllegalStateException("The configuration to remove is not in the current project")
                        }
                        toRemove.add(configToRemove.copy())
                    }
                }
                additiveState.project.addConfigurations(toAdd)
                additiveState.removed.addAll(toRemove)
                // The incoming environment is copied into the copy's environment and the incoming
                // load type is kept, so the loader sees the caller's additive or negative type on
                // the copy.
                projectState.project.environment().copyIn(additiveState.project.environment())
                additiveState.isDirty = false
                additiveState.type = projectState.type
                configurationLoader.loadProjectState(additiveState)
            }
        } else {
            configurationLoader.loadProjectState(projectState)
        }
    }

    override fun notifyReset() {
        // Reset listeners live in imageListeners; onInput RESET calls this in camera modes.
        listeners.imageListeners.forEach { it.onReset() }
    }

    /**
     * Replaces the scene's project: setAdd(false) and the CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS
     * type mark a clean load, which skips the configuration-count check used for additive loads.
     */
    override fun loadProject(project: Project) {
        val localState = scene.projectState.loadForCapture()
        localState.setAdd(false)
        localState.loadProject(project)
        localState.type = ProjectState.ProjectLoadMode.CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS
        configurationLoader.loadProjectState(localState)
    }

    /**
     * Antialiasing is requested only in a camera mode with ENABLE_ANTIALIAS on, so calling this
     * after switching to a mode without the camera requests it off; the selection effect follows
     * ENABLE_ADVANCED_SELECTION_EFFECT in every mode.
     */
    override fun applyRenderSettings() {
        val settings = AppComponent.platform()
        val antialias = scene.mode3d.useCamera() && settings.isEnabled(PlatformSettings.Feature.ENABLE_ANTIALIAS)
        val selectionCallback = SceneCommandCallbacks.SELECTION_EFFECT
        val advancedSelection = settings.isEnabled(PlatformSettings.Feature.ENABLE_ADVANCED_SELECTION_EFFECT)
        val selectionCommand = SelectionEffectCommand()
        selectionCommand.advanced = advancedSelection
        selectionCommand.target = null
        selectionCommand.callback = selectionCallback
        val antialiasCallback = CommandCallback(settings, 1)
        val antialiasCommand = AntialiasCommand()
        antialiasCommand.enabled = antialias
        antialiasCommand.target = null
        antialiasCommand.callback = antialiasCallback
    }

    /**
     * Decides whether leaving the configurator goes ahead. When not started it exits at once. When
     * started, a create or save prompt, then a rating dialog, can stop the exit; ignoreNew skips
     * the first and ignoreRefusal the second. Callers in this class use handleExitRequest(),
     * handleExitRequest(true) and handleExitRequest(true, true), so the defaults come from the
     * overridden declaration.
     */
    override fun handleExitRequest(
        ignoreNew: Boolean,
        ignoreRefusal: Boolean,
    ) {
        var confirmed = false

        if (started) {
            if (!ignoreNew) {
                if (DataLayer.version().isProjectSavingEnabled() ||
                    scene.mode3d.useCamera() && DataLayer.version().isCaptureProjectEnabled()
                ) {
                    val state = scene.projectState
                    // A new project is proposed for creation unless it has at most one basic
                    // configuration and either the single-product prompt is off or the user has
                    // not changed it. Example: a new project with two configurations prompts here;
                    // with one configuration it prompts only when the single-product prompt is on
                    // and the project is user modified; an existing project never gets this
                    // dialog.
                    if (!(
                            state.isExistingProject() ||
                                (
                                    !ModelConfiguration.isProjectSavingPromptSingleProductEnabled ||
                                        !state.project.isUserModified()
                                ) && state.project.basicConfigurations().size <= 1
                        )
                    ) {
                        // New project with user changes: propose to create it
                        val type = DialogManager.DialogType.PROJECT_NEEDS_CREATION
                        dialogs.showDialog(type, null)
                        dialogs.trackDialog(type)
                        return
                    }
                    // The save prompt is only for existing projects the user modified; an
                    // unmodified existing project goes on to the rating step.
                    if (state.isExistingProject() && state.project.isUserModified()) {
                        // Existing project modified by the user: propose to save it
                        val type = DialogManager.DialogType.PROJECT_NEEDS_SAVING
                        dialogs.showDialog(type, null)
                        dialogs.trackDialog(type)
                        return
                    }
                }
            }

            if (!ignoreRefusal) {
                // True when a rating dialog was opened instead of exiting: no current rating
                // dialog lets the exit go ahead, APP_RATING opens only if RatingCheck sets the
                // box, and STORE_FEEDBACK is always opened.
                val dialogShown =
                    when (RatingFlow.currentDialog()) {
                        null -> false
                        RatingDialog.APP_RATING -> {
                            // A Kotlin Ref.BooleanRef, false until RatingCheck sets its element
                            // during update; it both decides whether the dialog opens and is the
                            // branch result.
                            val confirmedBox = Ref.BooleanRef()
                            RatingFlow.update(RatingCheck(confirmedBox))
                            if (confirmedBox.element) {
                                dialogs.showModeDialog(RatingDialog.APP_RATING)
                            }
                            confirmedBox.element
                        }
                        RatingDialog.STORE_FEEDBACK -> {
                            dialogs.showModeDialog(RatingDialog.STORE_FEEDBACK)
                            true
                        }
                    }
                if (!dialogShown) {
                    confirmed = true
                }
            } else {
                confirmed = true
            }
        } else {
            confirmed = true
        }

        // Only a confirmed request reaches the platform exit; a shown dialog leaves the screen
        // open until one of its inputs calls handleExitRequest(true, true).
        if (confirmed) {
            AppComponent.platform().exitConfigurator()
        }
    }

    /**
     * Dispatches one user action. Branches ending in return are handled here alone; NEXT_PRODUCT,
     * PREVIOUS_PRODUCT, PHOTO, PROJECT_SAVE, PROJECT_SAVING_DENIED, PROJECT_TOP_PRICE, the rating
     * inputs, white page inputs the text editor declines and every input without a branch go on to
     * the input listeners after their own handling.
     */
    override fun onInput(input: ConfiguratorInput) {
        when (input) {
            ConfiguratorInput.ADD_FURNITURE -> {
                toolbox.open(ToolboxContract.ToolboxPage.CATALOG)
                return
            }
            ConfiguratorInput.BANNER_COLLAPSE -> {
                // The collapse flag flips on every input, but the banner is redrawn only while the
                // white page status is not DISABLED.
                toolbox.bannerCollapsed = !toolbox.bannerCollapsed
                if (toolbox.whitePageStatus != WhitePageCameraListener.Status.DISABLED) {
                    toolbox.refreshBanner()
                }
                return
            }
            ConfiguratorInput.BOOKMARKS -> {
                // Toggles the bookmark of the selected configuration's furniture; both directions
                // share the bookmarks_change key, and with no selection nothing happens.
                val selected = scene.projectState.selectedConfiguration()
                if (selected != null) {
                    val id = selected.furniture().id()
                    if (Repositories.bookmarkCache().isBookmarked(id)) {
                        disposables.add(
                            "bookmarks_change",
                            (AppComponent.bookmarks() as BookmarkRepository).removeBookmarks(listOf(id)).subscribe(),
                        )
                    } else {
                        disposables.add(
                            "bookmarks_change",
                            (AppComponent.bookmarks() as BookmarkRepository).addBookmarks(listOf(id)).subscribe(),
                        )
                    }
                }
                return
            }
            ConfiguratorInput.CART -> {
                if (DataLayer.version().isCartEnabled()) {
                    toolbox.open(ToolboxContract.ToolboxPage.RECAP_CART)
                } else {
                    toolbox.show(ToolboxContract.ToolboxPage.NO_TOOLBOX)
                }
                return
            }
            ConfiguratorInput.CONFIGURE_ACCESSORIES -> {
                toolbox.post(ShowAccessoriesOp(toolbox))
                return
            }
            ConfiguratorInput.CONFIGURE_SHADES -> {
                toolbox.post(ShowShadesOp(toolbox))
                return
            }
            ConfiguratorInput.DATASHEET -> {
                toolbox.open(ToolboxContract.ToolboxPage.DATASHEET)
                return
            }
            ConfiguratorInput.DIRECT_SEND -> {
                if (!ModelConfiguration.isDirectSendEnabled) {
                    return
                }
                // Without the recap page, catalog listeners get the current state with
                // DIRECT_SEND_BUTTON_MAIN and that input is dispatched again; it has no branch of
                // its own, so it ends at the input listeners.
                if (ModelConfiguration.isDirectSendWithoutRecapEnabled) {
                    val mainInput = ConfiguratorInput.DIRECT_SEND_BUTTON_MAIN
                    val requestedState = scene.projectState
                    for (listener in listeners.catalogListeners) {
                        listener.onDirectSend(requestedState, mainInput)
                    }
                    onInput(mainInput)
                } else {
                    toolbox.open(ToolboxContract.ToolboxPage.RECAP_DIRECT_SEND)
                }
                return
            }
            ConfiguratorInput.DRAWING_BEGIN -> {
                // Needs a current capture with a photo: with no capture nothing happens, and with
                // a capture but no photo an error is reported and the mode stays as it is.
                val capture = scene.projectState.project.environment().currentBaseCapture()
                if (capture != null) {
                    val photo = capture.photoToDisplay()
                    if (photo != null) {
                        // The mode switches to the mask editor before the photo is decoded into a
                        // libGDX Pixmap and set on the pixmap command with the capture's mask
                        // string.
                        switchMode(Mode3d.MASK_EDITOR)
                        val maskAsString = capture.mask().maskAsString
                        val pixmap = Pixmap(FileHandle(photo))
                        val command = PixmapCommand(0)
                        command.setPixmap(pixmap)
                        command.mask = maskAsString
                        command.target = null
                        command.callback = null
                    } else {
                        AppComponent.platform().report(
                            ErrorReport.error(NullPointerException("Capture photo is null")).details,
                        )
                    }
                }
                return
            }
            ConfiguratorInput.DRAWING_CLEAR -> {
                // Clear and undo use two variants of the drawing command while redo uses the
                // editor command; none of them has a target or callback.
                val command = DrawingCommand(0)
                command.target = null
                command.callback = null
                return
            }
            ConfiguratorInput.DRAWING_REDO -> {
                val command = EditorCommand(2)
                command.target = null
                command.callback = null
                return
            }
            ConfiguratorInput.DRAWING_UNDO -> {
                val command = DrawingCommand(1)
                command.target = null
                command.callback = null
                return
            }
            ConfiguratorInput.DRAWING_VALIDATE -> {
                captureController.post(ValidateDrawingOp.INSTANCE)
                return
            }
            ConfiguratorInput.DUPLICATE_FURNITURE -> {
                // The duplicate is a copy of the selected configuration with its state cleared,
                // added through addConfigurations, so the maximum-count dialog can refuse it.
                val config = scene.projectState.selectedConfiguration()?.copy()
                if (config != null) {
                    config.clearState()
                    addConfigurations(listOf(config))
                }
                return
            }
            ConfiguratorInput.EMPTY_CLICK_BY_USER, ConfiguratorInput.EMPTY_CLICK_NOT_BY_USER -> {
                // Both empty-click inputs share one op; the flag tells it whether the user made
                // the click.
                toolbox.post(EmptyClickOp(input == ConfiguratorInput.EMPTY_CLICK_BY_USER, toolbox))
                return
            }
            ConfiguratorInput.ERASER_FIX_APPLY,
            ConfiguratorInput.ERASER_FIX_BEGIN,
            ConfiguratorInput.ERASER_FIX_CANCEL,
            ConfiguratorInput.ERASER_FIX_RESET,
            ConfiguratorInput.ERASER_FIX_VALIDATE,
            -> {
                // Eraser and line editor inputs are handed over whole and return, so the input
                // listeners do not see them.
                captureController.eraser.onInput(input)
                return
            }
            ConfiguratorInput.LINE_EDITOR_BEGIN,
            ConfiguratorInput.LINE_EDITOR_CLEAR,
            ConfiguratorInput.LINE_EDITOR_VALIDATE_RESULT,
            -> {
                captureController.lineEditor.onInput(input)
                return
            }
            ConfiguratorInput.NEXT_PRODUCT ->
                if (ModelConfiguration.isConfiguratorNavigationEnabled) {
                    val nextBase = scene.projectState.selectedConfiguration()
                    if (nextBase != null) {
                        val subscriptions = disposables
                        val furniture = nextBase.furniture()
                        subscriptions.replace(
                            NavigationKeys.Key.NEXT_PREVIOUS_CONFIGURATION,
                            NextConfigurationLoader(furniture, NextFurnitureSelector.INSTANCE, subscriptions),
                        )
                    }
                }
            // Takes a plain screenshot and goes on to the input listeners.
            ConfiguratorInput.PHOTO -> screenshots.takeScreenshot(Screenshots.Kind.SCREENSHOT, input)
            ConfiguratorInput.PREVIOUS_PRODUCT ->
                if (ModelConfiguration.isConfiguratorNavigationEnabled) {
                    val previousBase = scene.projectState.selectedConfiguration()
                    if (previousBase != null) {
                        val subscriptions = disposables
                        val furniture = previousBase.furniture()
                        subscriptions.replace(
                            NavigationKeys.Key.NEXT_PREVIOUS_CONFIGURATION,
                            PreviousConfigurationLoader(furniture, PreviousFurnitureSelector.INSTANCE, subscriptions),
                        )
                    }
                }
            ConfiguratorInput.PROJECT_SAVE ->
                if (DataLayer.version().isProjectSavingEnabled() && scene.projectState.isExistingProject()) {
                    // Only an existing project is saved, and only with project saving on; any
                    // error from that save goes to onProjectDeleted.
                    AppComponent.projects().saveWithErrorHandler(scene.projectState.project) { e: Throwable -> onProjectDeleted(e) }
                }
            // Saving refused: exits without the create and save prompts, though the rating step
            // can still stop it.
            ConfiguratorInput.PROJECT_SAVING_DENIED -> handleExitRequest(true)
            ConfiguratorInput.PROJECT_TOP_LABEL -> {
                toolbox.open(ToolboxContract.ToolboxPage.RECAP_ONLY)
                return
            }
            ConfiguratorInput.PROJECT_TOP_PRICE ->
                if (ModelConfiguration.isConfiguratorPriceDetailsPopupEnabled) {
                    val type = DialogManager.DialogType.PRICE_DETAILS
                    dialogs.showDialog(type, null)
                    dialogs.trackDialog(type)
                } else {
                    onInput(ConfiguratorInput.PROJECT_TOP_LABEL)
                }
            ConfiguratorInput.PROJECT_TOP_MULTISELECTION -> {
                toolbox.post(MultiselectionOp(toolbox))
                return
            }
            ConfiguratorInput.POIC -> {
                toolbox.post(PoicOp(toolbox))
                return
            }
            ConfiguratorInput.POII -> {
                // Multiselection and POIC go through queued toolbox ops, while POII is flipped
                // directly on the toolbox.
                toolbox.setPoiiEnabled(!toolbox.isPoiiEnabled)
                return
            }
            ConfiguratorInput.PRICE_TOGGLE -> {
                // The model toggles price display for the project's pricing before the toolbox is
                // refreshed at once.
                Model.instance().togglePriceDisplay(scene.projectState.pricing())
                toolbox.postImmediate(PriceToggleOp(toolbox))
                return
            }
            ConfiguratorInput.PROCESSING_STOPPED -> {
                // Force the processing state off in case the end of processing was never received
                if (scene.mode3d == Mode3d.WHITEPAGE_EDITOR) {
                    val editor = captureController.textEditor
                    editor.stopProcessing()
                    val session = editor.session!!
                    val state = session.state
                    state.cancelled = true
                    val index = state.currentIndex
                    if (index != -1) {
                        state.steps[index].done = true
                    }
                }
                return
            }
            ConfiguratorInput.PROJECT_CREATE -> {
                // Camera modes with capture projects start a capture unless one is running;
                // otherwise, with project saving on, a project is created directly or through the
                // edition page; with neither, the input does nothing.
                if (scene.mode3d.useCamera() && DataLayer.version().isCaptureProjectEnabled()) {
                    val capture = captureController
                    if (!capture.isCapturing) {
                        capture.post(StartCaptureOp(capture))
                    }
                } else if (DataLayer.version().isProjectSavingEnabled()) {
                    if (ModelConfiguration.isProjectSimplifiedCreationEnabled) {
                        toolbox.postImmediate(ProjectCreationOp.INSTANCE)
                    } else {
                        toolbox.show(ToolboxContract.ToolboxPage.PROJECT_EDITION)
                    }
                }
                return
            }
            ConfiguratorInput.PROJECT_EDIT -> {
                // Editing is offered only for an existing project.
                if (scene.projectState.isExistingProject()) {
                    toolbox.show(ToolboxContract.ToolboxPage.PROJECT_EDITION)
                }
                return
            }
            ConfiguratorInput.RATING_ACTION_ACCEPT,
            ConfiguratorInput.RATING_ACTION_DECLINE,
            ConfiguratorInput.RATING_ACTION_LATER,
            ConfiguratorInput.RATING_TEST_ACCEPT,
            ConfiguratorInput.RATING_TEST_DECLINE,
            ConfiguratorInput.RATING_TEST_LATER,
            ConfiguratorInput.RATING_UNHAPPY_ACCEPT,
            ConfiguratorInput.RATING_UNHAPPY_DECLINE,
            ConfiguratorInput.RATING_UNHAPPY_LATER,
            ConfiguratorInput.STORE_FEEDBACK_DECLINE,
            ConfiguratorInput.STORE_FEEDBACK_FINISH,
            -> {
                // Rating inputs act only while a rating dialog is current. Under APP_RATING,
                // action accept logs RATING_GOOD, hides the dialog, postpones 6 days and opens the
                // store rating without exiting; test accept does nothing; test decline only
                // records a decline and leaves the dialog open; the other answers hide it and
                // finish the exit with handleExitRequest(true, true), test later and the action
                // answers after a 1-day postponement.
                if (RatingFlow.currentDialog() != null) {
                    when (RatingFlow.currentDialog()) {
                        RatingDialog.APP_RATING ->
                            when (input) {
                                ConfiguratorInput.RATING_ACTION_ACCEPT -> {
                                    Analytics.events().log(AnalyticsEvents.Event.RATING_GOOD)
                                    dialogs.hideDialog(DialogManager.DialogType.RATING)
                                    RatingFlow.postpone(days = 6)
                                    AppComponent.platform().openStoreRating()
                                }
                                ConfiguratorInput.RATING_TEST_ACCEPT -> {}
                                ConfiguratorInput.RATING_TEST_DECLINE -> RatingCounters.recordDecline()
                                ConfiguratorInput.RATING_UNHAPPY_ACCEPT -> {
                                    RatingFlow.update(RatingUpdate(2))
                                    dialogs.hideDialog(DialogManager.DialogType.RATING)
                                    AppComponent.configurator().handleExitRequest(true, true)
                                }
                                ConfiguratorInput.RATING_UNHAPPY_DECLINE, ConfiguratorInput.RATING_UNHAPPY_LATER -> {
                                    Analytics.events().log(AnalyticsEvents.Event.RATING_BAD)
                                    RatingCounters.recordDecline()
                                    dialogs.hideDialog(DialogManager.DialogType.RATING)
                                    AppComponent.configurator().handleExitRequest(true, true)
                                }
                                ConfiguratorInput.RATING_TEST_LATER -> {
                                    RatingFlow.postpone(days = 1)
                                    dialogs.hideDialog(DialogManager.DialogType.RATING)
                                    AppComponent.configurator().handleExitRequest(true, true)
                                }
                                ConfiguratorInput.RATING_ACTION_LATER, ConfiguratorInput.RATING_ACTION_DECLINE -> {
                                    Analytics.events().log(AnalyticsEvents.Event.RATING_GOOD)
                                    RatingFlow.postpone(days = 1)
                                    dialogs.hideDialog(DialogManager.DialogType.RATING)
                                    AppComponent.configurator().handleExitRequest(true, true)
                                }
                                else -> throw IllegalArgumentException("Unsupported input $input")
                            }
                        RatingDialog.STORE_FEEDBACK ->
                            when (input) {
                                ConfiguratorInput.STORE_FEEDBACK_DECLINE, ConfiguratorInput.STORE_FEEDBACK_FINISH -> {
                                    if (input == ConfiguratorInput.STORE_FEEDBACK_DECLINE) {
                                        val preferences = DataLayer.preferences()
                                        val key = Preferences.Key.STORE_FEEDBACK_DECLINE_COUNT
                                        // The stored count defaults to 0, so the first decline
                                        // stores 1.
                                        preferences.putInt(key, preferences.getInt(key, 0) + 1)
                                        Analytics.events().log(AnalyticsEvents.Event.STORE_FEEDBACK_DECLINED)
                                    }
                                    dialogs.hideDialog(DialogManager.DialogType.RATING)
                                    AppComponent.configurator().handleExitRequest(true, true)
                                }
                                else -> throw IllegalArgumentException("Unsupported input $input")
                            }
                        else -> {}
                    }
                }
            }
            ConfiguratorInput.REMOVE_FURNITURE -> {
                // Removes every selected instance: the current state applies the removal of the
                // selected ids to its copy, which is then loaded; with nothing selected nothing
                // happens.
                val selectedIds = scene.projectState.selectedInstanceIds()
                if (selectedIds.isNotEmpty()) {
                    val currentState = scene.projectState
                    val localState = currentState.loadForCapture()
                    currentState.removeConfigurations(localState, selectedIds)
                    configurationLoader.loadProjectState(localState)
                }
                return
            }
            ConfiguratorInput.REPLACE_FURNITURE -> {
                toolbox.open(ToolboxContract.ToolboxPage.CATALOG_REPLACE)
                return
            }
            ConfiguratorInput.RESET -> {
                // Verticality has its own reset; in other modes reset listeners are told only in
                // camera modes, and the feature toggle is enabled in every mode but verticality.
                val mode = scene.mode3d
                if (mode == Mode3d.VERTICALITY) {
                    captureController.post(ResetVerticalityOp.INSTANCE)
                } else {
                    if (mode.useCamera()) {
                        notifyReset()
                    }
                    val command = FeatureToggleCommand(6)
                    command.enabled = true
                    command.target = null
                    command.callback = null
                }
                return
            }
            ConfiguratorInput.SETTINGS -> {
                toolbox.open(ToolboxContract.ToolboxPage.SETTINGS)
                return
            }
            ConfiguratorInput.RALRALIX_TOOLS_OPENING -> {
                toolbox.open(ToolboxContract.ToolboxPage.RALRALIX_TOOLS)
                return
            }
            ConfiguratorInput.RALRALIX_CLEAR_OUTPUT,
            ConfiguratorInput.RALRALIX_SHARE_OUTPUT,
            ConfiguratorInput.RALRALIX_DOWNLOAD_OUTPUT,
            ConfiguratorInput.RALRALIX_REPORT_DIMENSION_CHECKER_ALL,
            ConfiguratorInput.RALRALIX_REPORT_NO_CONFIGURATION_ALL,
            ConfiguratorInput.RALRALIX_REPORT_POSSIBILITIES_ALL,
            ConfiguratorInput.RALRALIX_REPORT_POSSIBILITIES_ALL_DETAILED,
            ConfiguratorInput.RALRALIX_REPORT_POSSIBILITIES_CURRENT,
            ConfiguratorInput.RALRALIX_REPORT_POSSIBILITIES_CURRENT_DETAILED,
            ConfiguratorInput.RALRALIX_EXPORT_MODELS_CURRENT,
            ConfiguratorInput.RALRALIX_EXPORT_MODELS_1_LEVEL_CURRENT,
            ConfiguratorInput.RALRALIX_EXPORT_MODELS_ALL,
            ConfiguratorInput.RALRALIX_EXPORT_MODELS_1_LEVEL_ALL,
            ConfiguratorInput.RALRALIX_EXPORT_JSON_CURRENT,
            ConfiguratorInput.RALRALIX_SCREENSHOTS_ACCESSORIES_LEVEL_1_ALL,
            ConfiguratorInput.RALRALIX_SCREENSHOTS_ACCESSORIES_LEVEL_1_CURRENT,
            ConfiguratorInput.RALRALIX_SCREENSHOTS_ACCESSORIES_ALL,
            ConfiguratorInput.RALRALIX_SCREENSHOTS_ACCESSORIES_CURRENT,
            ConfiguratorInput.RALRALIX_SCREENSHOTS_POSSIBILITIES_ALL,
            ConfiguratorInput.RALRALIX_SCREENSHOTS_POSSIBILITIES_CURRENT,
            ConfiguratorInput.RALRALIX_SCREENSHOTS_FURNITURES_ALL,
            ConfiguratorInput.RALRALIX_SCREENSHOTS_FURNITURE_CURRENT,
            ConfiguratorInput.RALRALIX_SCREENSHOTS_THEMES_CURRENT,
            ConfiguratorInput.RALRALIX_SCREENSHOTS_THEMES_ALL,
            ConfiguratorInput.RALRALIX_EXPORT_ACCESSORIES_ALL,
            ConfiguratorInput.RALRALIX_EXPORT_MODELS_POSSIBILITIES_ALL,
            ConfiguratorInput.RALRALIX_EXPORT_MODELS_POSSIBILITIES_CURRENT,
            ConfiguratorInput.RALRALIX_EXPORT_ACCESSORIES_CURRENT,
            -> {
                // Clear, share and download act in any build; every report, export and screenshot
                // script runs only in the screenshot generator and is dropped without notice
                // elsewhere, and no RALRALIX input reaches the input listeners.
                val scripts = scriptController
                when (input) {
                    ConfiguratorInput.RALRALIX_CLEAR_OUTPUT -> scripts.clearOutput(true, true)
                    ConfiguratorInput.RALRALIX_SHARE_OUTPUT -> scripts.exportOutput(true)
                    ConfiguratorInput.RALRALIX_DOWNLOAD_OUTPUT -> scripts.exportOutput()
                    ConfiguratorInput.RALRALIX_REPORT_DIMENSION_CHECKER_ALL,
                    ConfiguratorInput.RALRALIX_REPORT_NO_CONFIGURATION_ALL,
                    ConfiguratorInput.RALRALIX_REPORT_POSSIBILITIES_ALL,
                    ConfiguratorInput.RALRALIX_REPORT_POSSIBILITIES_ALL_DETAILED,
                    ConfiguratorInput.RALRALIX_REPORT_POSSIBILITIES_CURRENT,
                    ConfiguratorInput.RALRALIX_REPORT_POSSIBILITIES_CURRENT_DETAILED,
                    ConfiguratorInput.RALRALIX_EXPORT_MODELS_CURRENT,
                    ConfiguratorInput.RALRALIX_EXPORT_MODELS_1_LEVEL_CURRENT,
                    ConfiguratorInput.RALRALIX_EXPORT_MODELS_ALL,
                    ConfiguratorInput.RALRALIX_EXPORT_MODELS_1_LEVEL_ALL,
                    ConfiguratorInput.RALRALIX_EXPORT_JSON_CURRENT,
                    ConfiguratorInput.RALRALIX_SCREENSHOTS_ACCESSORIES_LEVEL_1_ALL,
                    ConfiguratorInput.RALRALIX_SCREENSHOTS_ACCESSORIES_LEVEL_1_CURRENT,
                    ConfiguratorInput.RALRALIX_SCREENSHOTS_ACCESSORIES_ALL,
                    ConfiguratorInput.RALRALIX_SCREENSHOTS_ACCESSORIES_CURRENT,
                    ConfiguratorInput.RALRALIX_SCREENSHOTS_POSSIBILITIES_ALL,
                    ConfiguratorInput.RALRALIX_SCREENSHOTS_POSSIBILITIES_CURRENT,
                    ConfiguratorInput.RALRALIX_SCREENSHOTS_FURNITURES_ALL,
                    ConfiguratorInput.RALRALIX_SCREENSHOTS_FURNITURE_CURRENT,
                    ConfiguratorInput.RALRALIX_SCREENSHOTS_THEMES_CURRENT,
                    ConfiguratorInput.RALRALIX_SCREENSHOTS_THEMES_ALL,
                    ConfiguratorInput.RALRALIX_EXPORT_ACCESSORIES_ALL,
                    ConfiguratorInput.RALRALIX_EXPORT_MODELS_POSSIBILITIES_ALL,
                    ConfiguratorInput.RALRALIX_EXPORT_MODELS_POSSIBILITIES_CURRENT,
                    ConfiguratorInput.RALRALIX_EXPORT_ACCESSORIES_CURRENT,
                    -> {
                        if (ModelConfiguration.isScreenshotGenerator) {
                            // Each input maps to one script and scope pair:
                            // RALRALIX_REPORT_POSSIBILITIES_CURRENT_DETAILED gives
                            // REPORT_POSSIBILITIES over CURRENT_FURNITURE_DETAILED, and
                            // RALRALIX_EXPORT_JSON_CURRENT gives SAVE_PROJECT over
                            // CURRENT_FURNITURE.
                            val (script, scope) =
                                when (input) {
                                    ConfiguratorInput.RALRALIX_REPORT_DIMENSION_CHECKER_ALL ->
                                        ConfiguratorScriptsImpl.Script.REPORT_DIMENSION_CHECKER to
                                            ConfiguratorScriptsImpl.Scope.ALL_FURNITURES
                                    ConfiguratorInput.RALRALIX_REPORT_NO_CONFIGURATION_ALL ->
                                        ConfiguratorScriptsImpl.Script.REPORT_NO_CONFIGURATION to
                                            ConfiguratorScriptsImpl.Scope.ALL_FURNITURES
                                    ConfiguratorInput.RALRALIX_REPORT_POSSIBILITIES_ALL ->
                                        ConfiguratorScriptsImpl.Script.REPORT_POSSIBILITIES to
                                            ConfiguratorScriptsImpl.Scope.ALL_FURNITURES
                                    ConfiguratorInput.RALRALIX_REPORT_POSSIBILITIES_ALL_DETAILED ->
                                        ConfiguratorScriptsImpl.Script.REPORT_POSSIBILITIES to
                                            ConfiguratorScriptsImpl.Scope.ALL_FURNITURES_DETAILED
                                    ConfiguratorInput.RALRALIX_REPORT_POSSIBILITIES_CURRENT ->
                                        ConfiguratorScriptsImpl.Script.REPORT_POSSIBILITIES to
                                            ConfiguratorScriptsImpl.Scope.CURRENT_FURNITURE
                                    ConfiguratorInput.RALRALIX_REPORT_POSSIBILITIES_CURRENT_DETAILED ->
                                        ConfiguratorScriptsImpl.Script.REPORT_POSSIBILITIES to
                                            ConfiguratorScriptsImpl.Scope.CURRENT_FURNITURE_DETAILED
                                    ConfiguratorInput.RALRALIX_EXPORT_MODELS_CURRENT ->
                                        ConfiguratorScriptsImpl.Script.EXPORT_CONFIFURATION to
                                            ConfiguratorScriptsImpl.Scope.CURRENT_FURNITURE
                                    ConfiguratorInput.RALRALIX_EXPORT_MODELS_1_LEVEL_CURRENT ->
                                        ConfiguratorScriptsImpl.Script.EXPORT_CONFIFURATION to
                                            ConfiguratorScriptsImpl.Scope.CURRENT_LEVEL_1_ACCESSORIES
                                    ConfiguratorInput.RALRALIX_EXPORT_MODELS_ALL ->
                                        ConfiguratorScriptsImpl.Script.EXPORT_CONFIFURATION to
                                            ConfiguratorScriptsImpl.Scope.ALL_FURNITURES
                                    ConfiguratorInput.RALRALIX_EXPORT_MODELS_1_LEVEL_ALL ->
                                        ConfiguratorScriptsImpl.Script.EXPORT_CONFIFURATION to
                                            ConfiguratorScriptsImpl.Scope.ALL_LEVEL_1_ACCESSORIES
                                    ConfiguratorInput.RALRALIX_EXPORT_JSON_CURRENT ->
                                        ConfiguratorScriptsImpl.Script.SAVE_PROJECT to
                                            ConfiguratorScriptsImpl.Scope.CURRENT_FURNITURE
                                    ConfiguratorInput.RALRALIX_SCREENSHOTS_ACCESSORIES_LEVEL_1_ALL ->
                                        ConfiguratorScriptsImpl.Script.SCREENSHOT_ACCESSORIES to
                                            ConfiguratorScriptsImpl.Scope.ALL_LEVEL_1_ACCESSORIES
                                    ConfiguratorInput.RALRALIX_SCREENSHOTS_ACCESSORIES_LEVEL_1_CURRENT ->
                                        ConfiguratorScriptsImpl.Script.SCREENSHOT_ACCESSORIES to
                                            ConfiguratorScriptsImpl.Scope.CURRENT_LEVEL_1_ACCESSORIES
                                    ConfiguratorInput.RALRALIX_SCREENSHOTS_ACCESSORIES_ALL ->
                                        ConfiguratorScriptsImpl.Script.SCREENSHOT_ACCESSORIES to
                                            ConfiguratorScriptsImpl.Scope.ALL_ACCESSORIES
                                    ConfiguratorInput.RALRALIX_SCREENSHOTS_ACCESSORIES_CURRENT ->
                                        ConfiguratorScriptsImpl.Script.SCREENSHOT_ACCESSORIES to
                                            ConfiguratorScriptsImpl.Scope.CURRENT_ACCESSORIES
                                    ConfiguratorInput.RALRALIX_SCREENSHOTS_POSSIBILITIES_ALL ->
                                        ConfiguratorScriptsImpl.Script.SCREENSHOT_POSSIBILITIES to
                                            ConfiguratorScriptsImpl.Scope.ALL_POSSIBILITIES_COMBINATORICS
                                    ConfiguratorInput.RALRALIX_SCREENSHOTS_POSSIBILITIES_CURRENT ->
                                        ConfiguratorScriptsImpl.Script.SCREENSHOT_POSSIBILITIES to
                                            ConfiguratorScriptsImpl.Scope.CURRENT_POSSIBILITIES_COMBINATORICS
                                    ConfiguratorInput.RALRALIX_SCREENSHOTS_FURNITURES_ALL ->
                                        ConfiguratorScriptsImpl.Script.SCREENSHOT_FURNITURES to
                                            ConfiguratorScriptsImpl.Scope.ALL_FURNITURES
                                    ConfiguratorInput.RALRALIX_SCREENSHOTS_FURNITURE_CURRENT ->
                                        ConfiguratorScriptsImpl.Script.SCREENSHOT_FURNITURES to
                                            ConfiguratorScriptsImpl.Scope.CURRENT_FURNITURE
                                    ConfiguratorInput.RALRALIX_SCREENSHOTS_THEMES_CURRENT ->
                                        ConfiguratorScriptsImpl.Script.SCREENSHOT_THEMES to
                                            ConfiguratorScriptsImpl.Scope.CURRENT_FURNITURE_THEMES
                                    ConfiguratorInput.RALRALIX_SCREENSHOTS_THEMES_ALL ->
                                        ConfiguratorScriptsImpl.Script.SCREENSHOT_THEMES to
                                            ConfiguratorScriptsImpl.Scope.ALL_FURNITURE_THEMES
                                    ConfiguratorInput.RALRALIX_EXPORT_ACCESSORIES_ALL ->
                                        ConfiguratorScriptsImpl.Script.EXPORT_ACCESSORIES to
                                            ConfiguratorScriptsImpl.Scope.ALL_ACCESSORIES
                                    ConfiguratorInput.RALRALIX_EXPORT_MODELS_POSSIBILITIES_ALL ->
                                        ConfiguratorScriptsImpl.Script.EXPORT_CONFIFURATION to
                                            ConfiguratorScriptsImpl.Scope.ALL_POSSIBILITIES_COMBINATORICS
                                    ConfiguratorInput.RALRALIX_EXPORT_MODELS_POSSIBILITIES_CURRENT ->
                                        ConfiguratorScriptsImpl.Script.EXPORT_CONFIFURATION to
                                            ConfiguratorScriptsImpl.Scope.CURRENT_POSSIBILITIES_COMBINATORICS
                                    ConfiguratorInput.RALRALIX_EXPORT_ACCESSORIES_CURRENT ->
                                        ConfiguratorScriptsImpl.Script.EXPORT_ACCESSORIES to
                                            ConfiguratorScriptsImpl.Scope.CURRENT_ACCESSORIES
                                    else -> throw IllegalArgumentException("Unsupported input for scripts : $input")
                                }
                            scripts.post(RunScriptOp(scripts, script, scope))
                        }
                    }
                    else -> throw IllegalArgumentException("Unknown input for scripts: $input")
                }
                return
            }
            ConfiguratorInput.SWITCH_3D -> {
                // FREEZE goes to AR when available, else VIEWER; VIEWER goes to AR only when
                // available and otherwise stays; every other mode, AR included, goes to VIEWER.
                when (scene.mode3d) {
                    Mode3d.FREEZE ->
                        if (ModelConfiguration.isARAvailable) {
                            switchMode(Mode3d.AR)
                        } else {
                            switchMode(Mode3d.VIEWER)
                        }
                    Mode3d.VIEWER ->
                        if (ModelConfiguration.isARAvailable) {
                            switchMode(Mode3d.AR)
                        }
                    else -> switchMode(Mode3d.VIEWER)
                }
                return
            }
            ConfiguratorInput.THEMES -> {
                // Toggles: from the configuration page it closes the toolbox, otherwise it opens
                // the theme chooser on all selected configurations with the first as main target;
                // with no selection nothing opens.
                if (toolbox.currentPage == ToolboxContract.ToolboxPage.CONFIGURATION) {
                    toolbox.show(ToolboxContract.ToolboxPage.NO_TOOLBOX)
                } else {
                    val configs = AppComponent.configurator().data().projectState.selectedConfigurations()
                    if (configs.isNotEmpty()) {
                        val instances = configs.map { it.instanceId() }
                        if (instances.isEmpty()) {
                            throw IllegalArgumentException("Cannot open theme config for 0 configurations")
                        }
                        toolbox.openChooser(
                            ChooserRequest(ChooserRequest.Target.TARGET_THEMES, instances.first(), instances, false),
                            false,
                        )
                    }
                }
                return
            }
            ConfiguratorInput.VERTICALITY_BEGIN -> {
                // Verticality can only start from FREEZE.
                if (scene.mode3d == Mode3d.FREEZE) {
                    switchMode(Mode3d.VERTICALITY)
                }
                return
            }
            ConfiguratorInput.VERTICALITY_VALIDATE -> {
                captureController.post(ValidateVerticalityOp.INSTANCE)
                return
            }
            ConfiguratorInput.VIDEOS -> {
                toolbox.open(ToolboxContract.ToolboxPage.VIDEOS)
                return
            }
            ConfiguratorInput.WARNINGS -> {
                toolbox.postImmediate(WarningsOp.INSTANCE)
                return
            }
            ConfiguratorInput.WEB -> {
                // With no URL nothing happens; when the platform cannot open it, a handled warning
                // with the localized ERROR_WEB_LINK_MISSING text is reported.
                val url = scene.projectState.selectedConfiguration()?.furniture()?.url()
                if (url != null) {
                    if (!AppComponent.platform().openUrl(url)) {
                        val reporter = AppComponent.platform()
                        val report =
                            ErrorReport.warning(IllegalArgumentException("This furniture does not have a web link"))
                        report.markHandled()
                        val message = Model.instance().text(Strings.ERROR_WEB_LINK_MISSING)
                        val details = report.details
                        details.message = message
                        reporter.report(details)
                    }
                }
                return
            }
            ConfiguratorInput.WHITEPAGE_BEGIN,
            ConfiguratorInput.WHITEPAGE_CANCEL,
            ConfiguratorInput.WHITEPAGE_OPEN_CAMERA,
            ConfiguratorInput.WHITEPAGE_TAKE_PHOTO,
            ConfiguratorInput.WHITEPAGE_VALIDATE,
            -> {
                // The text editor returns true when it consumed the input; otherwise the input
                // also reaches the input listeners.
                if (captureController.textEditor.onInput(input)) {
                    return
                }
            }
            else -> {}
        }

        // Reached only by branches that do not return, after their own handling.
        for (listener in listeners.keyboardListeners) {
            listener.onInput(input)
        }
    }

    override fun removeListener(listener: Any) {
        listeners.remove(listener)
    }

    /**
     * Stops the screen while keeping the scene and bindings. started is cleared first, dialogs are
     * disabled, the parts holder is dropped, scripts stop running and lose their subscriptions and
     * jobs before StopScriptsOp is queued, and any pending chooser is forgotten. The timer steps
     * need the Timer that onStart creates: the !! throws if onStop runs without it.
     */
    override fun onStop() {
        started = false
        dialogs.dialogsEnabled = false
        modelVisibilityController.partsHolder = null
        val scripts = scriptController
        scripts.isRunning = false
        scripts.scriptSubscriptions.clear()
        scripts.tasks.cancelWhere(AnyJob)
        scripts.post(StopScriptsOp(scripts))
        toolbox.pendingChooser = null
        val timers = arController.timers
        @Suppress("UNCHECKED_CAST")
        for (task in (timers.tasks as HashMap<*, *>).values as Collection<TimerTask>) {
            task.cancel()
        }
        (timers.timer as Timer?)!!.cancel()
        (timers.timer as Timer?)!!.purge()
        timers.timer = null
    }

    override fun getEditors(): CaptureEditors = captureController

    /**
     * Built during construction; it must stay after captureController, since properties initialize
     * in declaration order and an earlier position would pass a null controller.
     */
    private val arParts = Callbacks(captureController)

    /** The AR view's parts, the capture editors, with the engine callbacks each takes. */
    fun getView(): Callbacks = arParts

    /**
     * Attaches each sub-controller to this, then loads the tracking data when the repository
     * reports it usable for the platform's mode and the platform feature asks for it. A
     * TrackingDataException is reported and not rethrown, so binding still completes.
     */
    override fun bind() {
        captureController.attach(this)
        dialogs.attach(this)
        configurationLoader.attach(this)
        loader.attach(this)
        callbacks.attach(this)
        cameraController.attach(this)
        screenshots.attach(this)
        scriptController.attach(this)
        toolbox.attach(this)
        arController.attach(this)
        editController.attach(this)

        val repository = Repositories.trackingData()
        val mode = AppComponent.platform().trackingDataMode()
        if ((repository as TrackingDataRepositoryImpl).status(mode, true).isUsable() &&
            AppComponent.platform().isEnabled(PlatformSettings.Feature.NEEDS_VUFORIA_DATA)
        ) {
            try {
                DataLayer.trackingData().load()
            } catch (ex: TrackingDataException) {
                AppComponent.platform().report(ErrorReport.error(ex).details)
            }
        }
    }

    override fun getCameraController(): CameraControllerContract = cameraController

    /**
     * data(), presenter and scenePresenter give the same scene; isOpen, isActive and isReady all
     * read started.
     */
    override fun data(): ScenePresenter = scene

    val presenter: ScenePresenter get() = scene

    val scenePresenter: ScenePresenter get() = scene

    val scripts: ConfiguratorScriptsImpl get() = scriptController

    /**
     * Runs op on this controller at once, on the caller's thread.
     */
    fun runOnController(op: (ConfiguratorController) -> Unit) = op(this)

    /** True between onStart and onStop. */
    fun isOpen(): Boolean = started

    val isActive: Boolean get() = started

    /** Applies the rendering settings again (the 3D settings' contrast, luminosity, saturation) and redraws the view. */
    fun refresh() {
        configureRendering()
        AppContext.instance.refresh()
    }

    /** Takes in what the app found at opening: whether the device supports AR, as ArCoreInstaller stored it. */
    fun load() {
        ModelConfiguration.isARAvailable =
            Preferences.getBoolean(com.talrerel.quadenix.android.TalrerelApplication.application, "IS_AR_CORE_AVAILABLE")
    }

    /**
     * Returns switchMode's result: false when already in that mode.
     */
    fun switchMode3d(mode: Mode3d) = switchMode(mode)

    /** The flavour's download mode. */
    fun scrollMode(): TrackingDataMode = AppComponent.platform().trackingDataMode()

    /** True once started: a project can be loaded into the running scene. */
    fun isReady(): Boolean = started

    /** While a project state is being loaded, the scene's moves wait in the scene's pending maps. */
    fun isOperationInProgress(): Boolean = scene.loadMode != ProjectState.ProjectLoadMode.IDLE

    /** Puts the camera back in its initial state. */
    fun resetCamera() {
        CameraControlCommand().control = scene.createCamera()
    }

    /** The camera's field of view, as the settings give it. */
    fun getFieldOfView(): Float = ModelConfiguration.cameraFOV

    /** Redraws the view with the settings as they are now. */
    fun refreshView() = refresh()

    /**
     * Same path as loadFromProject, count check included.
     */
    fun loadState(projectState: ProjectState) = loadFromProject(projectState)

    /** Makes [category] the scene's shade category and redraws the shade chooser. */
    fun selectCategory(category: ShadeCategory) {
        scene.shadeCategory = category
        toolbox.refreshDisplay()
    }

    /**
     * A row of the recap was clicked: a part row opens the chooser of its kind (shades or
     * accessories) on its configuration, a category row switches to its second category.
     */
    fun selectCartItem(item: ConfigurationViewItem<*>) {
        when (item) {
            is ConfigurationViewPart -> {
                val instanceId = item.configuration.instanceId()
                // Only SHADE rows open the shade chooser; every other part row type opens the
                // accessories chooser, with the row's configuration as both main and only target.
                val target = if (item.type == ConfigurationViewType.SHADE) ChooserRequest.Target.TARGET_SHADES
                else ChooserRequest.Target.TARGET_ACCESSORIES
                toolbox.openChooser(ChooserRequest(target, instanceId, listOf(instanceId), true), false)
            }
            is ConfigurationViewCategoryChooser -> selectCategory(item.secondCategory())
        }
    }

    /** Opens [projectState] in [mode]; before start both wait for onStart. */
    fun loadWithMode(
        mode: Mode3d,
        projectState: ProjectState,
    ) {
        // Before start, setPendingMode stores the mode and state with no product id, replacing any
        // earlier request; once started the mode switch comes first, and the load runs even when
        // switchMode returns false for an unchanged mode.
        if (!started) {
            setPendingMode(mode, projectState)
            return
        }
        switchMode(mode)
        loadFromProject(projectState)
    }

    /**
     * Tracking data modes other than the three REQUIRED ones hide the screenshot button; with one
     * of them, it is enabled while the tracking data is usable.
     */
    override fun getScreenshotButtonState(): ScreenshotButtonState =
        when (AppComponent.platform().trackingDataMode()) {
            TrackingDataMode.REQUIRED,
            TrackingDataMode.REQUIRED_WITH_MINIMAL_DATA,
            TrackingDataMode.REQUIRED_WITH_PHOTOS,
            -> {
                val repository = Repositories.trackingData()
                // The status is checked for ALL whichever REQUIRED mode is set, with false as
                // second argument in the screenshot generator.
                if ((repository as TrackingDataRepositoryImpl).status(
                        TrackingDataMode.ALL,
                        !ModelConfiguration.isScreenshotGenerator,
                    ).isUsable()
                ) {
                    ScreenshotButtonState.ENABLED
                } else {
                    ScreenshotButtonState.DISABLED
                }
            }
            else -> ScreenshotButtonState.HIDDEN
        }

    /**
     * Queues the tracking status op with mode, then sets the capture's tracking flag from the
     * presenter's searchState rather than from mode, before asking it to refresh.
     */
    override fun setCameraMode(mode: SearchStatus?) {
        arController.post(TrackingStatusOp(mode, arController, false))
        val capture = captureController
        capture.isTracking = AppComponent.configurator().data().searchState == SearchStatus.TRACKING
        capture.refreshTracking()
    }

    /**
     * Tracks the entered mode and pauses the white page editor; onResume queues the matching
     * resume op.
     */
    override fun onModeEntered() {
        Analytics.screens().trackModeEntered(scene.mode3d, scene.projectState.project)
        val editor = captureController.textEditor
        editor.post(WhitePagePauseOp(editor))
    }

    override fun getScriptController(): ConfiguratorScripts = scriptController

    override fun notifyProjectRefresh() {
        listeners.historyListeners.forEach { it.onProjectRefresh() }
    }

    override fun init(mode3d: Mode3d?) = setMode3d(mode3d)

    /** Shows or hides the 3D models of the scene. */
    override fun setVisible(visible: Boolean) {
        // The recorded mode lets onStart hide the parts again after a restart when it is HIDDEN.
        modelVisibilityController.visibilityMode =
            if (visible) ModelVisibilityController.VisibilityMode.DISPLAYED else ModelVisibilityController.VisibilityMode.HIDDEN
        modelVisibilityController.setPartsVisiblity(visible)
    }

    /**
     * Falls back from mode to the pending opening's mode, then to VIEWER; a null mode with no
     * pending opening starts the viewer.
     */
    override fun setMode3d(mode: Mode3d?) {
        scene.changeMode3d(mode ?: pendingMode?.first ?: Mode3d.VIEWER)
    }

    /**
     * Changes the 3D mode; asking for the current mode returns false and does nothing. The
     * loader's ModeChangeOp is queued before the scene changes, and the white page camera check
     * compares against the old scene mode, so it must run before changeMode3d. Example: leaving
     * WHITEPAGE_CAMERA for VIEWER calls onWhitePageCameraOff; entering WHITEPAGE_CAMERA calls
     * onWhitePageCameraOn. The AR controller is reset to idle before the change and told the new
     * mode after it.
     */
    override fun switchMode(newMode: Mode3d): Boolean {
        if (scene.mode3d == newMode) {
            return false
        }

        configurationLoader.post(ModeChangeOp(configurationLoader, newMode))

        if (newMode == Mode3d.WHITEPAGE_CAMERA) {
            listeners.galleryListeners.forEach { it.onWhitePageCameraOn() }
        } else if (scene.mode3d == Mode3d.WHITEPAGE_CAMERA) {
            listeners.galleryListeners.forEach { it.onWhitePageCameraOff() }
        }

        arController.post(ResetToIdleOp)
        scene.changeMode3d(newMode)
        // The room configuration follows the new mode: added again in the viewer, taken out of 3D in the others.
        loader.post(ReloadRoomConfigurationAction(loader))
        // The AR controller enters the new mode: the white page modes set their user state.
        arController.onModeEntered()
        return true
    }

    /**
     * Runs on each display of the 3D view. It first cancels the jobs and disposes the
     * subscriptions of the mode-specific keys and resets the POI toggles and panel, then starts
     * those of the current mode, so a display after leaving the mask editor leaves no mask jobs.
     * Settings-driven commands and stream subscriptions are set up only on the first display;
     * rendering configuration, the capture op, the loading-finished action and the display
     * listeners follow on every display.
     */
    override fun on3DDisplayed(firstDisplay: Boolean) {
        val settings = AppComponent.platform()
        tasks.cancelJobs(SubscriptionKey.USER_CAPTURE)
        tasks.cancelJobs(SubscriptionKey.EDITOR_MASK)
        tasks.cancelJobs(SubscriptionKey.EDITOR_STATE)
        tasks.cancelJobs(SubscriptionKey.LINE_EDITOR_RESULTS)
        disposables.disposeKey(SubscriptionKey.VERTICALITY)
        disposables.disposeKey(SubscriptionKey.WHITE_PAGE_CLICK)
        disposables.disposeKey(SubscriptionKey.WHITE_PAGE_PATH)
        toolbox.setPoicEnabled(false)
        toolbox.setPoiiEnabled(false)
        toolbox.post(ResetPanelOp(toolbox))
        toolbox.postImmediate(ToolboxRefreshOp(false, toolbox))

        when (scene.mode3d) {
            // AR capture starts on the platform's coroutine dispatcher under USER_CAPTURE.
            Mode3d.AR ->
                tasks.setAndLaunch(SubscriptionKey.USER_CAPTURE, AppComponent.platform().coroutineDispatcher()) {
                    captureController.startAr()
                }
            // Line editor and mask editor both launch on Dispatchers.Main and share the
            // EDITOR_STATE key for their state task.
            Mode3d.LINE_EDITOR -> {
                val dispatcher = Dispatchers.Main
                tasks.setAndLaunch(SubscriptionKey.LINE_EDITOR_RESULTS, dispatcher, LineEditorResultsTask(settings, this))
                tasks.setAndLaunch(SubscriptionKey.EDITOR_STATE, dispatcher, LineEditorStateTask(settings, this))
            }
            Mode3d.MASK_EDITOR -> {
                val dispatcher = Dispatchers.Main
                tasks.setAndLaunch(SubscriptionKey.EDITOR_MASK, dispatcher, MaskEditorResultsTask(settings, this))
                tasks.setAndLaunch(SubscriptionKey.EDITOR_STATE, dispatcher, MaskEditorStateTask(settings, this))
            }
            // Verticality results go to VerticalityHandler and errors to a settings callback;
            // completion does nothing.
            Mode3d.VERTICALITY ->
                disposables.replace(SubscriptionKey.VERTICALITY) {
                    val results =
                        (ModuleRegistry.get(VerticalityModule.KEY) as VerticalityModule).outputs.upEditorResult
                    RxConversions.toFlowable(results).subscribe(
                        VerticalityHandler(this, settings, 7),
                        SettingsCallback(settings, 3),
                        io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION,
                    )
                }
            // The white page editor listens to two streams of the white page module, clicks and
            // path changes, each in its own slot.
            Mode3d.WHITEPAGE_EDITOR -> {
                disposables.replace(SubscriptionKey.WHITE_PAGE_CLICK) {
                    val clicks =
                        (ModuleRegistry.get(WhitePageModule.KEY) as WhitePageModule).outputs.whitePageClickResults
                    RxConversions.toFlowable(clicks).subscribe(
                        ControllerHandler(this, 7),
                        SettingsConsumer(settings, 4),
                        io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION,
                    )
                }
                disposables.replace(SubscriptionKey.WHITE_PAGE_PATH) {
                    val paths =
                        (ModuleRegistry.get(WhitePageModule.KEY) as WhitePageModule).outputs.whitePagePathChanges
                    RxConversions.toFlowable(paths).subscribe(
                        ControllerHandler(this, 8),
                        SettingsConsumer(settings, 5),
                        io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION,
                    )
                }
            }
            Mode3d.FREEZE_WHITE_PAGE, Mode3d.FREEZE -> {
                // Freeze modes reload the current capture, if one is set.
                val capture = scene.projectState.project.environment().currentBaseCapture()
                if (capture != null) {
                    configurationLoader.loadCapture(capture)
                }
            }
            else -> {}
        }

        if (firstDisplay) {
            val bounds = Rectangle()
            val viewport = Rectangle()
            val margins = Rectangle()
            // fillViewBounds fills the three rectangles in place; they go into the view bounds
            // command below.
            settings.fillViewBounds(bounds, viewport, margins)
            // Most first-display commands that take a callback share this one SettingsCallback.
            val callback = SettingsCallback(settings, 0)
            val cameraCollision = settings.isEnabled(PlatformSettings.Feature.ENABLE_CAMERA_COLLISION)
            val poiMobilityDisabled = settings.isEnabled(PlatformSettings.Feature.DISABLE_POI_MOBILITY)
            val furnitureAdjustment = settings.isEnabled(PlatformSettings.Feature.ENABLE_FURNITURE_ADJUSTMENT)
            val selectionGrid = settings.isEnabled(PlatformSettings.Feature.ENABLE_SELECTION_GRID)
            val sceneScale = settings.isEnabled(PlatformSettings.Feature.ENABLE_SCENE_SCALE)
            val magnetism = settings.isEnabled(PlatformSettings.Feature.ENABLE_MAGNETISM)
            val alignmentFromBehind = settings.isEnabled(PlatformSettings.Feature.ENABLE_ALIGNMENT_FROM_BEHIND)
            val rotationDelay = settings.number(PlatformSettings.NumberKey.DEMO_ROTATION_DELAY).toFloat()
            val cameraLimits = settings.cameraLimits()
            val rotationLimits = settings.rotationLimits()
            val cameraFov = ModelConfiguration.cameraFOV
            val dimensionStyle = settings.dimensionDisplayMode().toDimensionStyle()
            val turnTime = settings.number(PlatformSettings.NumberKey.DEMO_ROTATION_TIME_1_TURN).toFloat()

            FeatureToggleCommand(8).update(cameraCollision)
            val poiMobilityCommand = FeatureToggleCommand(1)
            poiMobilityCommand.enabled = poiMobilityDisabled
            poiMobilityCommand.target = null
            poiMobilityCommand.callback = callback
            val adjustmentCommand = SceneToggleCommand(1)
            adjustmentCommand.enabled = furnitureAdjustment
            adjustmentCommand.target = null
            adjustmentCommand.callback = callback
            FeatureToggleCommand(2).update(selectionGrid)
            val sceneScaleCommand = SceneToggleCommand(0)
            sceneScaleCommand.enabled = sceneScale
            sceneScaleCommand.target = null
            sceneScaleCommand.callback = callback
            val magnetismCommand = FeatureToggleCommand(4)
            magnetismCommand.update(magnetism)
            magnetismCommand.target = null
            magnetismCommand.callback = callback
            val alignmentCommand = FeatureToggleCommand(0)
            alignmentCommand.update(alignmentFromBehind)
            alignmentCommand.target = null
            alignmentCommand.callback = callback
            // With a turn time of 0.5, or NaN, the negated test picks 3.0 seconds; a turn time of
            // 4.0 is kept.
            val demoCommand = DemoRotationCommand()
            demoCommand.delay = rotationDelay
            // A full turn must last more than one second, otherwise a default duration is used
            demoCommand.turnDuration = if (!(turnTime > 1.0f)) 3.0f else turnTime
            demoCommand.target = null
            demoCommand.callback = callback
            val limitsCommand = CameraLimitsCommand()
            limitsCommand.limits = cameraLimits
            limitsCommand.target = null
            limitsCommand.callback = callback
            VectorCommand(0).value = rotationLimits
            val boundsCommand = ViewBoundsCommand()
            boundsCommand.viewport = viewport
            boundsCommand.bounds = bounds
            boundsCommand.margins = margins
            boundsCommand.target = null
            boundsCommand.callback = callback
            FovFactorCommand().factor = cameraFov
            ValueCommand(1).value = dimensionStyle

            // Main and secondary selection effects get their own scales on the two groups coloured
            // in configureRendering.
            val mainScale =
                settings.number(PlatformSettings.NumberKey.CONFIGURATOR_SELECTION_MAIN_EFFECT_SCALE).toFloat()
            val mainScaleCommand = SelectionScaleCommand()
            mainScaleCommand.scale = mainScale
            mainScaleCommand.group = Selection.SelectionGroup.SELECTION_GROUP_1
            val secondaryScale =
                settings.number(PlatformSettings.NumberKey.CONFIGURATOR_SELECTION_SECONDARY_EFFECT_SCALE).toFloat()
            val secondaryScaleCommand = SelectionScaleCommand()
            secondaryScaleCommand.scale = secondaryScale
            secondaryScaleCommand.group = Selection.SelectionGroup.SELECTION_GROUP_2
            val floorHeight = settings.number(PlatformSettings.NumberKey.CAMERA_FLOOR_HEIGHT).toFloat()
            FloatCommand(0).value = floorHeight

            // Each of the six POI types gets a back and a front colour from the settings.
            RenderSettings.applyColors(
                PoiType.ADD,
                settings.color(PlatformSettings.ColorKey.POIC_ADD_BACK),
                settings.color(PlatformSettings.ColorKey.POIC_ADD_FRONT),
            )
            RenderSettings.applyColors(
                PoiType.ADD_MODULAR,
                settings.color(PlatformSettings.ColorKey.POIC_MODULAR_ADD_BACK),
                settings.color(PlatformSettings.ColorKey.POIC_MODULAR_ADD_FRONT),
            )
            RenderSettings.applyColors(
                PoiType.SHADE,
                settings.color(PlatformSettings.ColorKey.POIC_SHADE_BACK),
                settings.color(PlatformSettings.ColorKey.POIC_SHADE_FRONT),
            )
            RenderSettings.applyColors(
                PoiType.ACCESSORY_CONFIG,
                settings.color(PlatformSettings.ColorKey.POIC_CONFIG_BACK),
                settings.color(PlatformSettings.ColorKey.POIC_CONFIG_FRONT),
            )
            RenderSettings.applyColors(
                PoiType.SELECTED,
                settings.color(PlatformSettings.ColorKey.POIC_SELECT_BACK),
                settings.color(PlatformSettings.ColorKey.POIC_SELECT_FRONT),
            )
            RenderSettings.applyColors(
                PoiType.SELECTED_MODULAR,
                settings.color(PlatformSettings.ColorKey.POIC_MODULAR_SELECT_BACK),
                settings.color(PlatformSettings.ColorKey.POIC_MODULAR_SELECT_FRONT),
            )

            // The toolbox's auto-apply mode, asked with false, decides the auto-apply toggle.
            val autoApplies = toolbox.autoApplyMode().autoApplies(false)
            FeatureToggleCommand(7).enabled = autoApplies

            if (ModelConfiguration.isScreenshotGenerator) {
                // The generator's background is flat: top and bottom get the same colour, CLEAR
                // when transparency is asked for and WHITE otherwise.
                val color =
                    if (ModelConfiguration.isScreenshotGeneratorTransparent) {
                        Color.CLEAR
                    } else {
                        Color.WHITE
                    }
                val backgroundCommand = BackgroundColorCommand()
                backgroundCommand.top.set(color.r, color.g, color.b, color.a)
                backgroundCommand.bottom.set(color.r, color.g, color.b, color.a)
                SceneToggleCommand(3).enabled = true
            }

            val pointCloudColor = settings.color(PlatformSettings.ColorKey.POINT_CLOUD)
            val pointCloudSize = settings.pointCloudSize()
            // The libGDX colour is copied component by component into the engine's RgbaColor for
            // the point cloud.
            val rgba = RgbaColor(pointCloudColor.r, pointCloudColor.g, pointCloudColor.b, pointCloudColor.a)
            val pointCloudCommand = PointCloudCommand(0)
            pointCloudCommand.color = rgba
            pointCloudCommand.size = pointCloudSize

            disposables.replace(SubscriptionKey.EXCEPTIONS, ExceptionsSubscription(settings))
            // Engine clicks are collected on the platform dispatcher; any Throwable ends the
            // collection in this task and is reported rather than rethrown.
            tasks.setAndLaunch(SubscriptionKey.CLICK, AppComponent.platform().coroutineDispatcher()) {
                val clicks = Engine3d.input().clicks()
                try {
                    clicks.collect(ClickFlowCollector(this@ConfiguratorController))
                } catch (e: Throwable) {
                    AppComponent.platform().report(ErrorReport.error(e).details)
                }
            }
            // The scene's selection: the displayed configurations and the actions offered on them.
            disposables.replace(SubscriptionKey.SELECTION) {
                toFlowable(SelectionState.sharedSelectionIds)
                    .observeOn(settings.uiScheduler())
                    .subscribe(ConfiguratorEventListener(this, 2), SettingsConsumer(settings, 0))
            }
            disposables.replace(SubscriptionKey.ACCESSORY_SELECTION, AccessorySelectionSubscription(settings, this))
            disposables.replace(SubscriptionKey.VIEW_FINDER, ViewFinderSubscription(settings, this))
            // Screenshot results pass through ScreenshotInfoMapper and ScreenshotImageMapper and
            // are handled on the UI scheduler, by FileResultHandler on success and ErrorReportOp
            // on error; the !! throws inside this block when the module lookup returns null.
            disposables.replace(SubscriptionKey.SCREENSHOT_RESULT) {
                val presenter = screenshots
                val module = ModuleLookup.find(ScreenshotModule.KEY) as ScreenshotModule?
                val results = module?.screenshotResults
                val flowable = RxConversions.toFlowable(results!!)
                val infos = flowable.map(ScreenshotInfoMapper(presenter, 7))
                val onSuccess = FileResultHandler(presenter)
                val onError = ErrorReportOp(presenter)
                infos
                    .map(ScreenshotImageMapper.INSTANCE)
                    .observeOn(AppComponent.platform().uiScheduler())
                    .subscribe(ConsumerAdapter(onSuccess, 3), ErrorConsumerAdapter(onError, 4))
            }
            disposables.replace(SubscriptionKey.SCREENSHOT_STATE) {
                val presenter = screenshots
                // This cast expects the screenshot module to be found; its mode stream goes to
                // ScreenshotStateHandler.
                val modeScreenshot = (ModuleLookup.find(ScreenshotModule.KEY) as ScreenshotModule).modeScreenshot
                RxConversions.toFlowable(modeScreenshot).subscribe(
                    ScreenshotStateHandler(presenter, 0),
                    PresenterErrorHandler(presenter, 9),
                    io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION,
                )
            }
            // Transformation status goes to a controller consumer and errors to a settings
            // callback.
            disposables.replace(SubscriptionKey.TRANSFORMATIONS) {
                val status = TransformationModule.transformationStatus
                RxConversions.toFlowable(status).subscribe(
                    ControllerConsumer(this, 2),
                    SettingsCallback(settings, 1),
                    io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION,
                )
            }
            // A furniture moved or turned in 3D is written into the project.
            disposables.replace(SubscriptionKey.MODELS) {
                toFlowable(RoomPlacer.placementSubject)
                    .observeOn(settings.uiScheduler())
                    .subscribe(TransformCallback(this, 2), SettingsConsumer(settings, 2))
            }
            disposables.replace(SubscriptionKey.POIC, PoicSubscription(settings, this))
            disposables.replace(SubscriptionKey.POII) {
                val status = ModeInfoModule.modeInfoStatus
                val flowable = RxConversions.toFlowable(status)
                val bufferSize = io.reactivex.rxjava3.core.Flowable.bufferSize()
                // flatMap uses delayErrors false, with Flowable.bufferSize() as both maximum
                // concurrency and prefetch.
                flowable
                    .flatMap(PoiiModeMapper(this, 4), false, bufferSize, bufferSize)
                    .subscribe(ControllerHandler(this, 4), SettingsConsumer(settings, 1), io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)
            }
            disposables.replace(SubscriptionKey.POIC_STATUS, PoicStatusSubscription(settings, this))
            disposables.replace(SubscriptionKey.POII_STATUS, PoiiStatusSubscription(settings, this))
        }

        // Rendering is configured on every display, after the subscriptions above, and the capture
        // controller is then told the view is shown.
        configureRendering()
        captureController.post(CaptureDisplayedOp(captureController))
        disposables.replace(SubscriptionKey.LOADING_FINISHED_FOR_3D) {
            // The loading-finished action runs on the io scheduler, not the UI thread.
            Completable.fromAction(ActionRunnable(this, 7)).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).subscribe()
        }
        // Scene-end listeners hear onSceneDisplayed last, after everything above was started or
        // queued.
        listeners.displayListeners.forEach { it.onSceneDisplayed() }
    }

    override fun getScreenshots(): ScreenshotContract = screenshots

    /**
     * Tracks the resume and queues the white page resume op, the counterpart of the pause queued
     * by onModeEntered.
     */
    override fun onResume() {
        Analytics.screens().trackResume(scene.mode3d, scene.projectState.project)
        val editor = captureController.textEditor
        editor.post(WhitePageResumeOp(editor))
    }

    /**
     * Starts the screen. started is set first so configureRendering and the replayed opening see a
     * started controller. Dialogs restored with pendingDismiss are all hidden once, a loader not
     * LOADED gets the current mode again, and the scene starts if it is not ready.
     */
    override fun onStart() {
        started = true
        configureRendering()
        dialogs.dialogsEnabled = true
        if (dialogs.pendingDismiss) {
            dialogs.pendingDismiss = false
            dialogs.hideAllDialogs()
        }
        if (configurationLoader.loadingState != ConfigurationLoader.State.LOADED) {
            val newMode = scene.mode3d
            configurationLoader.post(ModeChangeOp(configurationLoader, newMode))
        }
        if (!scene.isReady()) {
            scene.start()
        }
        // The parts holder is set before the parts are hidden again.
        modelVisibilityController.partsHolder = listeners
        if (modelVisibilityController.visibilityMode == ModelVisibilityController.VisibilityMode.HIDDEN) {
            modelVisibilityController.setPartsVisiblity(false)
        }
        val scripts = scriptController
        val startBlock = ScriptsStartBlock(scripts)
        // Scripts restart only when the script controller has a controller set.
        scripts.controller?.let { startBlock.invoke(it) }
        toolbox.post(ToolboxStartOp(toolbox))
        // A new Timer on each start, which onStop cancels and clears.
        arController.timers.timer = Timer()
        // A stored opening is replayed with started already true, so it runs as a DelayedOpening
        // instead of being stored again, and the request is then cleared. Example: restoreState
        // before start stores the saved mode and project id, and this call opens that id.
        pendingMode?.let {
            openDeferred(
                startMode = it.first,
                project = it.second,
                productId = it.third,
            )
        }
        pendingMode = null
    }

    override fun selectedId(): Long? = selectedId

    override fun setPendingMode(
        mode: Mode3d?,
        project: ProjectState?,
    ) {
        // The product id is always null here, and any earlier request is replaced.
        pendingMode = Triple(mode, project, null)
    }

    /**
     * Restores what saveState wrote. With a null map only pendingDismiss is reset, the screenshot
     * state set to IDLE and the toolbox redrawn. With a map, the Boolean entries are cast to
     * non-null types, so a map without DIALOG_CLOSE_ON_RESTART, ERASER_RESET_CAPTURE or one of the
     * UI flags throws; saveState writes all of them.
     */
    override fun restoreState(state: Map<Enum<*>, Serializable>?) {
        with(dialogs) {
            pendingDismiss = false
            if (state != null) {
                // Opened dialogs are replaced by the saved set; the cast is unchecked, so a wrong
                // element type fails only when an element is read.
                pendingDismiss = state[StateKey.DIALOG_CLOSE_ON_RESTART] as Boolean
                openedDialogs.clear()

                @Suppress("UNCHECKED_CAST")
                openedDialogs.addAll(state[StateKey.DIALOG_OPENED] as Set<DialogManager.DialogType>)
            }
        }

        with(captureController.eraser) {
            if (state != null) {
                val key = StateKey.ERASER_TEMP_FILE
                val path = state[key] as String?
                if (path != null) {
                    File(path)
                }
                // The eraser's temp file comes back from its saved absolute path, null when none
                // was saved, along with its reset flag and capture.
                val tempPath = state[key] as String?
                tempFile = if (tempPath == null) null else File(tempPath)
                resetCapture = state[StateKey.ERASER_RESET_CAPTURE] as Boolean
                capture = state[StateKey.ERASER_CAPTURE] as BaseCapture?
            }
        }

        with(screenshots) {
            if (state != null) {
                val path = state[StateKey.SCREENSHOT_FILE] as String?
                screenshotFile = if (path == null) null else File(path)
            }
            // Set to IDLE whether or not a map is given, so a screenshot in progress is not
            // resumed.
            this.state = ScreenshotPresenter.State.IDLE
        }

        with(toolbox) {
            if (state != null) {
                isMultiselectionEnabled = state[StateKey.UI_MULTISELECTION_ENABLED] as Boolean
                isPoicEnabled = state[StateKey.UI_POIC_ENABLED] as Boolean
                isPoiiEnabled = state[StateKey.UI_POII_ENABLED] as Boolean
                // A saved page replaces the current one only when present; the toolbox then
                // reopens.
                val page = state[StateKey.UI_TOOLBOX] as ToolboxContract.ToolboxPage?
                if (page != null) {
                    currentPage = page
                }
                reopen(null)
            }
        }

        // The redraw goes through AppComponent.configurator() and runs for a null map too.
        AppComponent.configurator().getToolbox().refreshDisplay()
        if (state != null) {
            // The saved mode and project id are opened through openDeferred, and before start they
            // wait in pendingMode; LAST_PROJECT_ID is saved only for user-saved projects, so
            // otherwise the id is null.
            openDeferred(
                startMode = state[StateKey.OPENING_MODE] as Mode3d?,
                project = null,
                productId = state[StateKey.LAST_PROJECT_ID] as Long?,
            )
        }
    }

    override fun promptSave() {
        // An exit request with both defaults, so it can close the configurator when no prompt
        // stops it.
        handleExitRequest()
    }

    /**
     * Adds accessory to a configuration without removing the current one first, as an adapter when
     * isAdapter is set. Accessory listeners are told before the load is requested; the cast throws
     * ClassCastException for a part that is not an Accessory, and a null accessory passes through
     * as null.
     */
    override fun addAccessory(
        configId: Long,
        accessory: BasePart<*, *>?,
        isAdapter: Boolean,
    ) {
        val op = AccessoryChangeOperation(this, configId)
        op.part = accessory
        op.item = null
        op.instances = emptyList()
        op.removeBefore = false
        op.isAdapter = isAdapter
        listeners.accessoryListeners.forEach { it.onAccessoryAdded(configId, accessory as Accessory?) }
        configurationLoader.loadPart(op, false)
    }

    /**
     * Releases what bind attached and resets the scene's runtime state. The screenshot and script
     * controllers get their controller reference cleared rather than a release call. Scene fields
     * go back to their defaults: no add mode, IDLE user state, hidden tutorial, SEARCHING, quality
     * 1, emptied pending and displayed sets, not dirty, history reset and progress 0.
     * Subscriptions are all disposed and jobs matching AnyJob cancelled last.
     */
    override fun unbind() {
        modelVisibilityController.visibilityMode = ModelVisibilityController.VisibilityMode.DISPLAYED
        captureController.release()
        listeners.remove(null)
        dialogs.release()
        configurationLoader.release()
        loader.release()
        callbacks.release()
        arController.release()
        cameraController.release()
        screenshots.controller = null
        scriptController.controller = null
        toolbox.release()
        arController.release()
        editController.release()
        with(scene) {
            projectState.setAdd(false)
            resetPendingState()
            userContextState = ArController.ArState.IDLE
            tutorialState = ArController.DisplayState.HIDDEN
            searchState = SearchStatus.SEARCHING
            quality = 1
            pendingChanges.clear()
            displayedInstanceIds.clear()
            pendingAccessory = null
            isDirty = false
            history.reset()
            movedConfigurations.clear()
            pairedConfigurationEntries.clear()
            partEvents.clear()
            partLoadStates.clear()
            shadeSearches.clear()
            loadingProgress = 0.0f
        }
        disposables.disposeAll()
        tasks.cancelWhere(AnyJob)
    }

    override fun clearSelection() {
        // A timestamp, so each clear gives selectedId() a new value.
        selectedId = System.currentTimeMillis()
    }

    /**
     * Writes the state restoreState reads back. Files go in as absolute path strings so the map
     * holds only Serializable values; the eraser temp file, eraser capture and screenshot file are
     * written only when set, and the project id only for a project saved for the user.
     */
    override fun saveState(bundle: MutableMap<Enum<*>, Serializable>) {
        if (scene.projectState.project.isSavedForUser()) {
            bundle[StateKey.LAST_PROJECT_ID] = scene.projectState.project.id()
        }
        bundle[StateKey.OPENING_MODE] = scene.mode3d

        bundle[StateKey.DIALOG_CLOSE_ON_RESTART] = dialogs.pendingDismiss
        // A new HashSet copy, so dialogs opened or closed after saving do not change the saved
        // entry.
        bundle[StateKey.DIALOG_OPENED] = HashSet(dialogs.openedDialogs)

        val eraser = captureController.eraser
        eraser.tempFile?.let { bundle[StateKey.ERASER_TEMP_FILE] = it.absolutePath }
        bundle[StateKey.ERASER_RESET_CAPTURE] = eraser.resetCapture
        eraser.capture?.let { bundle[StateKey.ERASER_CAPTURE] = it }

        screenshots.screenshotFile?.let { bundle[StateKey.SCREENSHOT_FILE] = it.absolutePath }

        bundle[StateKey.UI_MULTISELECTION_ENABLED] = toolbox.isMultiselectionEnabled
        bundle[StateKey.UI_TOOLBOX] = toolbox.currentPage
        bundle[StateKey.UI_POIC_ENABLED] = toolbox.isPoicEnabled
        bundle[StateKey.UI_POII_ENABLED] = toolbox.isPoiiEnabled
    }

    override fun applyShadowScale() {
        val shadowScale = AppComponent.platform().shadowScale()
        FloatCommand(1).value = shadowScale
    }

    override fun asInterface(): ConfiguratorView = this

    /**
     * Keys of the inherited disposables and tasks slots. USER_CAPTURE, EDITOR_MASK, EDITOR_STATE,
     * LINE_EDITOR_RESULTS and CLICK name coroutine jobs in tasks; the rest name Rx subscriptions,
     * mostly set with replace, while UI_THREAD is used with add.
     */
    enum class SubscriptionKey {
        ACCESSORY_SELECTION,
        CLICK,
        EDITOR_MASK,
        EDITOR_STATE,
        EXCEPTIONS,
        LINE_EDITOR_RESULTS,
        LOADING_FINISHED_FOR_3D,
        LOADING_DELAY,
        MODELS,
        POIC,
        POIC_STATUS,
        POII,
        POII_STATUS,
        USER_CAPTURE,
        SCREENSHOT_RESULT,
        SCREENSHOT_STATE,
        SELECTION,
        TRANSFORMATIONS,
        UI_THREAD,
        VERTICALITY,
        VIEW_FINDER,
        WHITE_PAGE_CLICK,
        WHITE_PAGE_PATH,
    }
}
