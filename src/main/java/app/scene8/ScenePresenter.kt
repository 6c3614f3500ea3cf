/*
 * Keeps the displayed configurator scene state and turns project, part and mode changes into
 * callbacks on a SceneView. A prepared ProjectState is merged through commitState or
 * applyNewState; both hand the old and new project to notifyProjectChanged for analytics and view
 * updates, and commitState also moves waiting configurations in and retries the pending selection
 * first. Part loading feeds two tracks from onPartAction: per-part events in partEvents, read back
 * by findLoadedPart, and per-chooser-item PartLoadState counters in partLoadStates, driven by
 * notifyAction and updateLoadStep. The presenter registers itself as the project's listener, so
 * accessory and configuration removals feed back into the accessory selection.
 */
package app.scene8

import analytics.Analytics
import app.configurator.AppContext
import app.configurator.ConfiguratorView.NumericSetting
import app.configurator.controller.ArController
import app.configurator2.ChooserScreen
import camera.CameraState
import transforms.Transform as ConfigurationEntry
import app.configurator2.SceneInsight as ProjectChange
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.core.model.enums.enums_3d.ModelType
import com.talrerel.quadenix.core.model.enums.project.EnvironmentType
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.interfaces.parts.ProjectListener
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.PartChooserItem
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.objects.server.parts.categories.ShadeCategory
import com.talrerel.quadenix.core.model.utils.parts.ShadeRotationData
import app.datalayer.DataLayerRegistry
import errors.ErrorBuilder
import vectors.Vector32 as Vector3
import app.api2.ShadeSearchStates
import store.ItemStore
import util.HashUtils
import kotlin.Pair as Pair2
import java.io.Serializable

/**
 * Holds the state of the configurator scene and notifies the view.
 */
class ScenePresenter(
    val view: SceneView,
) : ProjectListener {
    /** The displayed project state. */
    val projectState = ProjectState().apply { project.projectListener = this@ScenePresenter }

    /** State being prepared before it is applied to [projectState]. */
    var pendingState = ProjectState()

    /** Load mode of the pending state. */
    var loadMode = ProjectState.ProjectLoadMode.IDLE

    /** Indicates whether the 3d scene is dirty. */
    var isDirty = false

    /** The mode in which the 3d configuration is displayed. */
    var mode3d: Mode3d = Mode3d.VIEWER

    /** Current shade search status. */
    var searchState: ShadeSearchStates.SearchStatus = ShadeSearchStates.SearchStatus.SEARCHING

    /**
     * Kept as plain state with a starting value of 1.
     */
    var quality: Short = 1

    /** Project changes waiting to be applied. */
    val pendingChanges: MutableList<ProjectChange> = ArrayList()

    /**
     * Change it through updateUserContextState (or its aliases) so the view hears about it; direct
     * assignment notifies nothing.
     */
    var userContextState: ArController.ArState = ArController.ArState.IDLE

    /** The visualization's main view: displayed or collapsed, masked or not. */
    val mainView = app.visualization.MainView()

    /** The stored offset of the 3D view on screen. */
    var x = 0f
    var y = 0f

    /** Tutorial display state. */
    var tutorialState: ArController.DisplayState = ArController.DisplayState.HIDDEN

    /** State of distance calculation */
    var distanceState: ShadeSearchStates.DistanceState = ShadeSearchStates.DistanceState.DISTANCE_NOT_ENOUGH

    /** State of rotation processing */
    var orientationState: ShadeSearchStates.OrientationState = ShadeSearchStates.OrientationState.ORIENTATION_NOT_ENOUGH

    /** Shade searches, keyed by the hash of their part loading info. */
    val shadeSearches = HashMap<Int, ShadeSearch>()

    /** Default shade category: the first one available. */
    var shadeCategory: ShadeCategory? = null
        get() {
            // Lazy lookup: while no category is cached, every read asks the catalog again, so an
            // empty catalog just yields null until categories appear. Once a category is cached it
            // is never refreshed; assigning null brings back the lookup on the next read.
            if (field == null) {
                // Only the first catalog entry is taken as the default.
                val categories = DataLayerRegistry.catalog().shadeCategories()
                if (categories.isNotEmpty()) {
                    field = categories[0]
                }
            }
            return field
        }

    /**
     * Kept for the lifetime of the presenter.
     */
    val itemStore = ItemStore()

    /** Configurations to move into the project once it is available. */
    val movedConfigurations = HashMap<Long, ConfigurationEntry>()

    /**
     * Entries are keyed by a pair of ids and hold the same entry type as movedConfigurations.
     */
    val pairedConfigurationEntries = HashMap<Pair2<Long, Long>, ConfigurationEntry>()

    /** Requested instance ids, kept while some of them cannot be displayed yet. */
    val displayedInstanceIds: MutableList<Long> = ArrayList()

    /** Accessory selection waiting for its accessory to be added. */
    var pendingAccessory: SelectedAccessory? = null

    /** Pending part events per instance id and part instance. */
    val partEvents = HashMap<Pair2<Long, PartInstance>, MutableList<PartEvent>>()

    /** Load states of the parts being loaded, by key. */
    val partLoadStates: HashMap<Long, PartLoadState> = HashMap()

    /** Whether the scene was started; a started scene is not started again. */
    private var ready = false

    /**
     * Becomes true after start and stays true, since nothing in this class resets ready.
     */
    fun isReady(): Boolean = ready

    /**
     * Calling start again has no further effect: it only sets the flag.
     */
    fun start() {
        ready = true
    }

    /** Progress of the running load, from 0 to 1. */
    var loadingProgress = 0f

    /** The project states the scene went through, oldest first. */
    val history = StateHistory()

    /** Horizontal angle for the screenshot generator */
    var screenshotAngleHorizontal = 0f

    /** Vertical angle for the screenshot generator */
    var screenshotAngleVertical = 0f

    /** Currently selected accessory. */
    val selectedAccessory: Accessory?
        get() = findAccessory(projectState.accessorySelection)

    /** Register last displayed [Configuration] instance IDs, returning true if displayed configurations changed */
    fun updateDisplayedConfigurations(
        values: List<Long>,
        notify: Boolean,
        discardEmpty: Boolean,
    ): Boolean {
        // Cleared first, so the list only holds ids from this call, and only when some of them are
        // still loading; commitState passes a copy of this list because this line empties it.
        displayedInstanceIds.clear()
        // With discardEmpty an empty list is ignored entirely, so the current selection stays as
        // it was.
        if (values.isEmpty() && discardEmpty) return false

        // Snapshot taken before selectedIds is rebuilt, so the old and new selections can be
        // compared below.
        val oldInstances = projectState.selectedInstanceIds()
        // Captured here because a single requested id is the only case where a configuration is
        // passed to the view.
        val size = values.size
        // Select displayable non-room configurations; an unknown non-negative id means it is still loading.
        var isLoading = false
        // The selection is rebuilt from scratch, even when the call later reports no change.
        projectState.selectedIds.clear()
        for (value in values) {
            val configuration = projectState.findConfiguration(value)
            // A missing or not yet displayable configuration is skipped; a negative id is treated
            // as never loadable and does not hold up the selection.
            if (configuration == null || !configuration.canBeDisplayed()) {
                if (value >= 0) {
                    isLoading = true
                }
                continue
            }

            // Rooms can be requested but are never selected.
            if (!configuration.isRoom) {
                projectState.selectedIds.add(value)
            }
        }

        // Example: values [5, 7] with 5 displayable and 7 unknown; selectedIds becomes {5}, [5, 7]
        // is kept for the retry in commitState, and the call returns false without notifying.
        if (isLoading) {
            displayedInstanceIds.addAll(values)
        } else {
            val newInstances = projectState.selectedInstanceIds()
            // Same size plus containsAll serves as set equality of the instance ids.
            if (oldInstances.size != newInstances.size || !oldInstances.containsAll(newInstances)) {
                if (notify) {
                    // With several ids, or a single id that is not found, the view receives null.
                    val configuration = if (size == 1) projectState.findConfiguration(values[0]) else null
                    view.onConfigurationSelected(configuration)
                }
                // Returns true on a change even when notify is false, so callers can react
                // themselves.
                return true
            }
        }

        return false
    }

    /**
     * Update [userContextState] and notify.
     */
    fun updateUserContextState(
        userContextState: ArController.ArState,
        force: Boolean = false,
    ) {
        // force lets a caller re-send the current state to the view.
        if (!force && this.userContextState == userContextState) return
        this.userContextState = userContextState
        view.onUserStateChanged()
    }

    /**
     * Same behavior as updateUserContextState; force defaults to false.
     */
    fun setUserContextState(
        userContextState: ArController.ArState,
        force: Boolean = false,
    ) = updateUserContextState(userContextState, force)

    /**
     * Same as setUserContextState but force must be given.
     */
    fun setArState(
        userContextState: ArController.ArState,
        force: Boolean,
    ) = updateUserContextState(userContextState, force)

    /**
     * Exposed to Java under another name; behaves exactly like updateTutorialState.
     */
    @JvmName("changeTutorialState")
    fun setTutorialState(userTutorialState: ArController.DisplayState) = updateTutorialState(userTutorialState)

    /** Update the tutorial state and notify the view */
    fun updateTutorialState(userTutorialState: ArController.DisplayState) {
        // Unlike the user context state there is no force flag: an unchanged state never notifies.
        if (tutorialState == userTutorialState) return
        tutorialState = userTutorialState
        view.onTutorialChanged()
    }

    /**
     * Attach the pending attachments of [newState] to the displayed state, then apply [newState] and notify.
     */
    fun applyNewState(newState: ProjectState) {
        // Forced attachments
        var configurationsChanged = false
        // The list is read and cleared in place on newState, so the same attachments cannot be
        // attached twice by a later call with that state.
        val toAttach = newState.pendingAttachments

        // With nothing to attach, the method does nothing: newState is not applied at all.
        if (toAttach.isNotEmpty()) {
            projectState.attach(newState, toAttach)
            toAttach.clear()
            configurationsChanged = true
        }

        // Apply forced attachments and notify.
        if (configurationsChanged) {
            // The copy is taken before applyTo so notifyProjectChanged can compare the previous
            // project with the result.
            val oldProject = projectState.project.copy()
            // Applies with the forced flag set.
            newState.applyTo(projectState, true)
            // Notifies silently, unlike commitState.
            notifyProjectChanged(newState, oldProject, projectState.project, true)
        }
    }

    /**
     * Apply [newState] to the displayed state and notify the changes.
     */
    fun commitState(newState: ProjectState) {
        // Snapshot of the displayed project before anything changes, used for analytics and for
        // deletedConfigurations in clean config loads.
        val oldProject = projectState.project.copy()

        // Move configurations
        moveConfigurations(newState.project)
        // Apply the new state
        newState.applyTo(projectState, false)

        // Retry the displayed configurations that were waiting for loading.
        updateDisplayedConfigurations(displayedInstanceIds.toList(), false, true)
        // Clean loads drop every cached shade search, so getShadeSearch builds fresh ones
        // afterwards.
        if (newState.loadMode.isClean()) shadeSearches.clear()
        // Pending part events refer to the old furniture, so they are dropped whenever the load
        // mode changes furniture.
        if (newState.loadMode.changesFurnitures()) partEvents.clear()

        // The commit path notifies non-silently.
        notifyProjectChanged(newState, oldProject, projectState.project, false)
    }

    /**
     * Clear a capture environment and switch to AR (user capture, when available) or to the viewer.
     */
    fun exitCaptureEnvironment() {
        // The double bang throws if the environment has no type.
        val type = projectState.project.environment().type()!!
        when (type) {
            EnvironmentType.USER_CAPTURE,
            EnvironmentType.SERVER_CAPTURE,
            EnvironmentType.WHITEPAGE_CAPTURE,
            EnvironmentType.WHITEPAGE_DRAFT,
            -> {
                // The environment content and the project ids are both cleared before switching
                // mode.
                projectState.project.environment().clear()
                projectState.project.removeAllIds()
                // Only a user capture can lead back to AR, and only when AR is available; every
                // other capture type goes to the viewer.
                AppContext.mainController().switchMode3d(
                    if (type == EnvironmentType.USER_CAPTURE && ModelConfiguration.isARAvailable) {
                        Mode3d.AR
                    } else {
                        Mode3d.VIEWER
                    },
                )
            }
            else -> Unit
        }
    }

    /** Remove the ids of the displayed project if it has the given id, and notify. */
    fun closeProjectById(projectId: Long) {
        // Ids of -1 or lower never match, so such an id leaves the project untouched.
        if (projectId > -1L && projectState.project.id() == projectId) {
            projectState.project.removeAllIds()
            // Reports only an id change with no configuration lists.
            view.onProjectContentChanged(
                newProject = projectState.project,
                idChanged = true,
                updatedConfigurations = emptyList(),
                removedConfigurations = emptyList(),
                deletedConfigurations = emptyList(),
            )
            // A capture environment left empty is exited; other environment types always count as
            // having content.
            if (!hasEnvironmentContent()) {
                exitCaptureEnvironment()
            }
        }
    }

    /** Load the screenshot generator's view angles from the settings */
    fun loadScreenshotAngles() {
        // The double bang throws if the setting is missing, and the vertical angle is then not
        // loaded either.
        screenshotAngleHorizontal =
            AppContext.services().getNumericSetting(
                NumericSetting.RALRALIX_VIEW_ANGLE_HORIZONTAL,
            )!!.toFloat()

        screenshotAngleVertical =
            AppContext.services().getNumericSetting(
                NumericSetting.RALRALIX_VIEW_ANGLE_VERTICAL,
            )!!.toFloat()
    }

    /** Notify whether [capture] is the current capture of its type */
    fun notifyCaptureSelection(capture: BaseCapture) {
        // The current capture of the same type is looked up, then compared by id.
        val selected =
            when (capture.type()) {
                BaseCapture.CaptureType.USER -> {
                    // Only the first user capture counts as the current one.
                    projectState.project.environment().userCaptures().first()
                }
                BaseCapture.CaptureType.WHITEPAGE -> {
                    projectState.project.environment().whitePageCaptures().capture()
                }
                else -> throw IllegalArgumentException("Unsupported capture type : ${capture.type()}")
            }

        // A missing current capture means not selected; the view is told either way.
        val isSelected = selected != null && selected.id() == capture.id()
        view.onCaptureSelected(capture, isSelected)
    }

    /**
     * Advances the load step of one chooser item and notifies the view when the visible step
     * changes. DOWNLOADING counts a started download; DONE and ERROR count finished ones but only
     * end the load once done plus errors reach the download count. Any other step replaces the
     * current one directly.
     */
    fun updateLoadStep(
        state: PartLoadState?,
        stepParam: LoadStep,
    ) {
        // notifyAction passes null when there is no chooser item; nothing is counted then.
        if (state == null) return
        var nextStep = stepParam
        when (stepParam) {
            // Example: on a fresh state (step DONE) this makes downloadCount 1, the step becomes
            // DOWNLOADING, the state is stored and the view is notified.
            LoadStep.DOWNLOADING -> state.downloadCount++
            LoadStep.DONE -> {
                // Example: downloadCount 2, step DOWNLOADING; the first DONE gives 1 + 0 < 2, so
                // the step stays DOWNLOADING and nothing is sent; the second gives 2 + 0, so the
                // step becomes DONE.
                val downloadedCount = ++state.doneCount
                // When the step is already DONE, the counters are not compared and the step stays
                // DONE.
                if (state.step != stepParam &&
                    downloadedCount + state.errorCount < state.downloadCount
                ) {
                    nextStep = state.step
                }
            }
            LoadStep.ERROR -> {
                val errorCount = ++state.errorCount
                // Errors and completions share the same total, so a mix such as one done and one
                // error ends a load of two downloads.
                if (state.step != stepParam &&
                    state.doneCount + errorCount < state.downloadCount
                ) {
                    nextStep = state.step
                }
            }
            else -> {
                nextStep = stepParam
            }
        }

        // Counters change on every call, but only a change of step can lead to a notification.
        var changed = state.step != nextStep
        state.step = nextStep
        when (stepParam) {
            // A load that reaches DONE or ERROR leaves the map, so the next action on this item
            // starts from a new PartLoadState with zero counters.
            LoadStep.DONE, LoadStep.ERROR -> {
                if (changed) {
                    // If the state was never stored (for example a fresh state receiving DONE),
                    // nothing is sent.
                    changed = partLoadStates.remove(state.key()) != null
                }
            }
            else -> partLoadStates[state.key()] = state
        }
        // A freshly created state that stays at DONE never reaches the view.
        if (changed) {
            view.onPartStepUpdated(state)
        }
    }

    /**
     * Handle a [PartAction] on a part of [configuration].
     */
    fun onPartAction(
        action: PartAction,
        configuration: Configuration?,
        part: BasePart<*, *>,
        chooserItem: PartChooserItem?,
    ) {
        // Without a configuration the action is reported and dropped, and notifyAction is not
        // called.
        if (configuration == null) {
            val errorMessage = "Cannot find configuration for part action."
            AppContext.services().reportError(
                ErrorBuilder.fromThrowable(IllegalArgumentException(errorMessage))
                    .apply { addObjects(listOf(part)) }
                    .report,
            )
            return
        }
        val instanceId = configuration.instanceId()
        // Each action starts or ends one part event: WILL_ actions start one, while errors,
        // FINISH_ actions, CANCEL_LOADING, ADDED and REMOVED end the matching event by passing
        // isStarting false.
        when (action) {
            PartAction.ADDED -> {
                // A copy is stored, so later changes to part do not alter the stored displayed
                // part.
                configuration.storeDisplayedPart(part.copy())
                // Accessories go to the assembly theme, shades to the theme; any other part type
                // throws before the 3d event is closed.
                when (part.partType()) {
                    ModelType.accessory -> configuration.assemblyThemeInstance().applyPart(part)
                    ModelType.shade -> configuration.themeInstance().applyPart(part)
                    else -> throw IllegalArgumentException("Unsupported type ${part.partType()}")
                }
                // ADDED ends the LOADING_IN_3D event begun by WILL_ADD_IN_3D.
                loadPartIn3d(instanceId, part, false)
            }
            PartAction.REMOVED -> {
                if (part is Accessory) {
                    // Accessories also clean their anchor configuration before the 3d unload event
                    // ends.
                    configuration.cleanAnchorConfiguration(part)
                }
                unloadPartFrom3d(instanceId, part, false)
            }
            // A failed step only closes its pending event; the action is also sent to
            // notifyAction, which marks the load as an error.
            PartAction.LOADING_FROM_CACHE_ERROR -> loadPartFromCache(instanceId, part, false)
            PartAction.LOADING_IN_3D_ERROR -> loadPartIn3d(instanceId, part, false)
            PartAction.UNLOADING_FROM_CACHE_ERROR -> unloadPartFromCache(instanceId, part, false)
            PartAction.UNLOADING_IN_3D_ERROR -> unloadPartFrom3d(instanceId, part, false)
            PartAction.WILL_LOAD_FROM_CACHE -> loadPartFromCache(instanceId, part, true)
            PartAction.WILL_UNLOAD_FROM_CACHE -> unloadPartFromCache(instanceId, part, true)
            // Cancelling ends only the cache-loading event; a pending 3d event stays.
            PartAction.CANCEL_LOADING -> loadPartFromCache(instanceId, part, false)
            PartAction.FINISH_CACHE_LOADING -> loadPartFromCache(instanceId, part, false)
            PartAction.FINISH_CACHE_UNLOADING -> unloadPartFromCache(instanceId, part, false)
            PartAction.WILL_ADD_IN_3D -> loadPartIn3d(instanceId, part, true)
            PartAction.WILL_REMOVE_FROM_3D -> unloadPartFrom3d(instanceId, part, true)
            else -> {
                val errorMessage = "Cannot take action (${action.name}) on part"
                AppContext.services().reportError(
                    ErrorBuilder.fromThrowable(IllegalArgumentException(errorMessage))
                        .apply { addObjects(listOf(part)) }
                        .report,
                )
            }
        }
        // The chooser item load state is updated after the part events, for every action that
        // reached this point.
        notifyAction(action, configuration, chooserItem)
    }

    /**
     * Updates only the chooser item load state; no part events are recorded.
     */
    fun onElementAction(
        action: PartAction,
        configuration: Configuration?,
        chooserItem: PartChooserItem?,
    ) {
        if (configuration == null) {
            val errorMessage = "Cannot find configuration for element action."
            AppContext.services().reportError(
                ErrorBuilder.fromThrowable(IllegalArgumentException(errorMessage)).report,
            )
            return
        }

        notifyAction(action, configuration, chooserItem)
    }

    /**
     * Move the pending [movedConfigurations] into [project].
     *
     * @return the moved [Configuration]s that the project flagged.
     */
    fun moveConfigurations(project: Project): List<Configuration> {
        // Filled only with configurations the project flags in the second value of its result.
        val addedConfigurations = ArrayList<Configuration>()
        // An explicit iterator lets entries be removed from the map while walking it.
        val iterator = movedConfigurations.entries.iterator()

        while (iterator.hasNext()) {
            val entry = iterator.next()
            val movedConfiguration =
                project.moveConfiguration(
                    entry.key,
                    entry.value,
                )

            // A null result keeps the entry, so it is tried again on the next call.
            if (movedConfiguration == null) continue
            // Any non-null result consumes the entry, whether flagged or not.
            iterator.remove()
            if (!movedConfiguration.second) continue
            addedConfigurations.add(movedConfiguration.first)
        }

        return addedConfigurations
    }

    /**
     * Initial [CameraState], using the screenshot generator's angles when it is enabled.
     */
    fun createCamera(): CameraState {
        // The screenshot generator uses the stored angles from loadScreenshotAngles; otherwise the
        // defaults from the model configuration are used.
        val isEditor = ModelConfiguration.isScreenshotGenerator
        val cameraCenter = Vector3(0f)
        val horizontalAngle =
            if (isEditor) {
                screenshotAngleHorizontal
            } else {
                ModelConfiguration.cameraDefaultAngleHorizontal
            }
        // The angle is negated: a stored vertical angle of 30 gives a camera angle of -30.
        val verticalAngle =
            -(
                if (isEditor) {
                    screenshotAngleVertical
                } else {
                    ModelConfiguration.cameraDefaultAngleVertical
                }
            )

        // The initial distance comes from the settings; the double bang below throws if the
        // setting is missing.
        val initialDistance =
            AppContext.services().getNumericSetting(
                NumericSetting.CAMERA_INITIAL_POSITION_FACTOR,
            )
        return CameraState(
            -1L,
            -1L,
            horizontalAngle,
            verticalAngle,
            initialDistance!!.toFloat(),
            cameraCenter,
        )
    }

    fun loadPartFromCache(
        instanceId: Long,
        part: BasePart<*, *>,
        isStarting: Boolean,
    ) {
        // Loading from cache is tracked as a part event only; load steps are updated separately by
        // notifyAction.
        updatePartEvent(instanceId, part, PartEventType.LOADING_FROM_CACHE, isStarting)
    }

    fun loadPartIn3d(
        instanceId: Long,
        part: BasePart<*, *>,
        isStarting: Boolean,
    ) {
        // Each of these wrappers only chooses the event type passed to updatePartEvent.
        updatePartEvent(instanceId, part, PartEventType.LOADING_IN_3D, isStarting)
    }

    /** Record a starting part event, or drop it once it is over. */
    fun updatePartEvent(
        instanceId: Long,
        partWrapper: BasePart<*, *>,
        action: PartEventType,
        isStarting: Boolean,
    ) {
        // Events are grouped per configuration instance and part relationship, the same key
        // findLoadedPart reads.
        val partKey = Pair2(instanceId, partWrapper.relationship())
        val event = PartEvent(partWrapper, action)
        // Starting events are appended in call order, which findLoadedPart relies on when it walks
        // from the end.
        if (partEvents.containsKey(partKey)) {
            val events = partEvents[partKey]!!
            if (isStarting) {
                events.add(event)
            } else {
                // Removes one equal event, compared by part and type through PartEvent.equals; the
                // list entry is dropped once empty so findLoadedPart sees no events.
                events.remove(event)
                if (events.isEmpty()) {
                    partEvents.remove(partKey)
                }
            }
        } else if (isStarting) {
            partEvents[partKey] = ArrayList(listOf(event))
        }
    }

    /**
     * Unloading from 3d is tracked like loading in 3d, as a pending part event.
     */
    fun unloadPartFrom3d(
        instanceId: Long,
        part: BasePart<*, *>,
        isStarting: Boolean,
    ) {
        updatePartEvent(instanceId, part, PartEventType.UNLOADING_FROM_3D, isStarting)
    }

    /**
     * Unloading from cache is tracked like loading from cache, as a pending part event.
     */
    fun unloadPartFromCache(
        instanceId: Long,
        part: BasePart<*, *>,
        isStarting: Boolean,
    ) {
        updatePartEvent(instanceId, part, PartEventType.UNLOADING_FROM_CACHE, isStarting)
    }

    /**
     * Clears the pending state with false as its argument; projectState is not touched.
     */
    fun resetPendingState() {
        pendingState.clear(false)
    }

    /**
     * Returns null when the item has no load in progress, since finished loads are removed from
     * the map.
     */
    fun getPartLoadState(
        configuration: Configuration,
        item: PartChooserItem,
    ): PartLoadState? {
        // Uses the same key as PartLoadState.key, so it finds states stored by updateLoadStep.
        return partLoadStates[PartLoadState.createKey(configuration.instanceId(), item)]
    }

    /**
     * Part attached to [instance], taking the pending part events into account.
     */
    fun findLoadedPart(
        instanceId: Long,
        instance: PartInstance,
        partType: ModelType,
        itemLoaded: Boolean,
    ): BasePart<*, *>? {
        // The part attached in the project is the starting answer; pending events can override it.
        val configuration = projectState.project.getConfiguration(instanceId, true)
        val key = Pair2(instanceId, instance)
        var attachedPart: BasePart<*, *>? =
            when {
                configuration == null -> {
                    null
                }
                // Accessories and shades are looked up in their own maps; any other part type
                // throws.
                partType === ModelType.accessory -> configuration.accessories()[instance]
                partType === ModelType.shade -> configuration.shades()[instance]
                else -> throw IllegalArgumentException("Unknown part type")
            }

        val events = partEvents[key]
        // Without pending events the project's part is returned as is.
        if (!events.isNullOrEmpty()) {
            // Walk from the latest event: only the latest 3d event counts, and a cache event ends the walk.
            var searching = true
            var isLatest3dEvent = true
            var i = events.size - 1
            while (i >= 0 && searching) {
                val event = events[i]
                if (event.part.partType() == partType) {
                    when (event.type) {
                        PartEventType.LOADING_IN_3D -> {
                            if (isLatest3dEvent) {
                                // Only the newest 3d event decides; older 3d events only clear the
                                // flag.
                                attachedPart = event.part
                            }
                            isLatest3dEvent = false
                        }
                        PartEventType.LOADING_FROM_CACHE -> {
                            // Cache events are ignored unless the item is loaded; when it is, the
                            // cache event wins over any 3d event seen after it and ends the walk.
                            if (itemLoaded) {
                                attachedPart = event.part
                                searching = false
                            }
                        }
                        PartEventType.UNLOADING_FROM_3D -> {
                            if (isLatest3dEvent) {
                                attachedPart = null
                            }
                            isLatest3dEvent = false
                        }
                        PartEventType.UNLOADING_FROM_CACHE -> {
                            // An unloaded cache means no part, and the walk stops.
                            if (itemLoaded) {
                                if (searching) {
                                    attachedPart = null
                                }
                                searching = false
                            }
                        }
                        else -> throw IllegalArgumentException("Unsupported event type : ${event.type}")
                    }
                }
                i--
            }
        }
        return attachedPart
    }

    /**
     * Whether the given instance of a configuration is opaque.
     */
    fun isInstanceOpaque(
        configurationId: Long,
        instanceId: Long,
    ): Boolean {
        // A missing configuration counts as not opaque.
        val configuration = projectState.project.getConfiguration(configurationId, true)
        return configuration != null && configuration.instanceState(instanceId).isOpaque
    }

    /** Whether a capture environment has content; always true for other environments */
    fun hasEnvironmentContent(): Boolean {
        // The double bang below throws if the environment has no type.
        val manager = projectState.project.environment()
        when (manager.type()!!) {
            EnvironmentType.USER_CAPTURE,
            EnvironmentType.SERVER_CAPTURE,
            EnvironmentType.WHITEPAGE_CAPTURE,
            EnvironmentType.WHITEPAGE_DRAFT,
            -> return !manager.isEmpty()

            else -> return true
        }
    }

    /**
     * Sends the configuration as removed with isForced set, without updating or deleting anything.
     */
    fun reloadConfiguration(configuration: Configuration) {
        view.onProjectContentChanged(
            newProject = projectState.project,
            idChanged = false,
            updatedConfigurations = emptyList(),
            removedConfigurations = listOf(configuration),
            deletedConfigurations = emptyList(),
            isForced = true,
        )
    }

    /**
     * Track and notify the changes of the displayed [Project] after [newState] was applied.
     * [oldProject] is the displayed [Project] before the change.
     */
    fun notifyProjectChanged(
        newState: ProjectState,
        oldProject: Project,
        newProject: Project,
        isSilent: Boolean,
    ) {
        // The incoming project is the one supplied with the state; newProject is the displayed
        // project after applying it.
        val incomingProject = newState.project
        // Load modes that keep the furniture produce no analytics, no content callback and no
        // selection callback.
        if (!newState.loadMode.changesFurnitures()) return
        // Clean loads track the old project's removal, and when not silent also record the times
        // for the new project.
        if (newState.loadMode.isClean()) {
            Analytics.tracker().trackProjectRemoval(mode3d, oldProject)
            if (!isSilent) {
                Analytics.tracker().recordProjectRemovalTimes(mode3d, newProject)
            }
        } else {
            // Additive loads record times for the incoming part only, and only when not silent.
            if (!isSilent && newState.loadMode.isAdditive()) {
                Analytics.tracker().recordProjectRemovalTimes(mode3d, incomingProject)
            }
            if (newState.loadMode.isNegative()) {
                Analytics.tracker().trackRemovedConfigurations(mode3d, newState.removedConfigurations, newProject)
            }
        }

        // Projects with different ids are reported with idChanged set.
        val forceReload = oldProject.id() != newProject.id()
        when (newState.loadMode) {
            // Added configurations are sent as updates with isForced set.
            ProjectState.ProjectLoadMode.ADD_CONFIGURATIONS -> {
                view.onProjectContentChanged(
                    newProject = newProject,
                    idChanged = forceReload,
                    updatedConfigurations = incomingProject.allConfigurations(),
                    removedConfigurations = emptyList(),
                    deletedConfigurations = emptyList(),
                    isSilent = isSilent,
                    isForced = true,
                )
            }
            // A clean config load updates the incoming configurations and deletes all old ones; it
            // is the only branch here without isForced.
            ProjectState.ProjectLoadMode.CLEAN_LOAD_CONFIG -> {
                view.onProjectContentChanged(
                    newProject = newProject,
                    idChanged = forceReload,
                    updatedConfigurations = incomingProject.allConfigurations(),
                    removedConfigurations = emptyList(),
                    deletedConfigurations = oldProject.allConfigurations(),
                    isSilent = isSilent,
                )
            }
            // Clean project loads send no configuration lists, only the project and the id flag.
            ProjectState.ProjectLoadMode.CLEAN_LOAD_PROJECT_NO_TRANSFORMATIONS,
            ProjectState.ProjectLoadMode.CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS,
            -> {
                view.onProjectContentChanged(
                    newProject = newProject,
                    idChanged = forceReload,
                    updatedConfigurations = emptyList(),
                    removedConfigurations = emptyList(),
                    deletedConfigurations = emptyList(),
                    isSilent = isSilent,
                )
            }
            // Deletions come from the state's removedConfigurations, not from comparing projects.
            ProjectState.ProjectLoadMode.REMOVE_CONFIGURATIONS -> {
                view.onProjectContentChanged(
                    newProject = newProject,
                    idChanged = forceReload,
                    updatedConfigurations = emptyList(),
                    removedConfigurations = emptyList(),
                    deletedConfigurations = newState.removedConfigurations,
                    isSilent = isSilent,
                    isForced = true,
                )
            }
            // Replacements send both the incoming configurations as updates and the removed ones
            // as deletions.
            ProjectState.ProjectLoadMode.REPLACE_CONFIGURATIONS_NO_TRANSFORMATIONS,
            ProjectState.ProjectLoadMode.REPLACE_CONFIGURATIONS_WITH_TRANSFORMATIONS,
            -> {
                view.onProjectContentChanged(
                    newProject = newProject,
                    idChanged = forceReload,
                    updatedConfigurations = incomingProject.allConfigurations(),
                    removedConfigurations = emptyList(),
                    deletedConfigurations = newState.removedConfigurations,
                    isSilent = isSilent,
                    isForced = true,
                )
            }
            else -> Unit
        }

        // Sent for every load mode that changes furniture, as the selection may point at a
        // configuration that changed.
        view.onConfigurationSelected(projectState.selectedConfiguration())
    }

    /**
     * Copy the ids and metadata of a saved project into the displayed project and notify.
     *
     * @param idChanged forces the notification of [SceneView.onProjectIdChanged].
     */
    fun applySavedProject(
        savedProject: Project,
        idChanged: Boolean = false,
    ) {
        // Different ids skip all copying below and go to a forced refresh.
        val forceRefresh = projectState.project.id() != savedProject.id()

        // Waiting configurations are moved into the saved project, not the displayed one.
        val reattached = moveConfigurations(savedProject)

        // Copy the saved ids and metadata, tracking whether anything changed.
        val projectState = projectState
        // Each field is compared before it is overwritten, so the flag records whether any saved
        // value differed.
        var capabilitiesUpdated = false
        if (!forceRefresh) {
            capabilitiesUpdated = projectState.project.id() != savedProject.id()
            projectState.project.setId(savedProject.id())

            if (savedProject.isSavedForUser) {
                projectState.project.setSavedForUser()
            }
            if (!capabilitiesUpdated) {
                capabilitiesUpdated = projectState.project.name() != savedProject.name()
            }
            projectState.project.setName(savedProject.name())
            if (!capabilitiesUpdated) {
                capabilitiesUpdated = projectState.project.photo() != savedProject.photo()
            }
            projectState.project.setPhoto(savedProject.photo())
            if (!capabilitiesUpdated) {
                capabilitiesUpdated = projectState.project.tags() != savedProject.tags()
            }
            // Tags are cleared and refilled in place rather than replaced.
            projectState.project.tags().clear()
            projectState.project.tags().addAll(savedProject.tags())

            // Copy the configuration ids.
            for (configuration in savedProject.allConfigurations()) {
                val newCapabilities =
                    projectState.findConfiguration(configuration.instanceId())
                        ?: continue
                if (!capabilitiesUpdated) {
                    capabilitiesUpdated = newCapabilities.id != configuration.id
                }
                newCapabilities.id = configuration.id
            }
        }

        when {
            // Configurations were moved into the project.
            reattached.isNotEmpty() -> {
                view.onProjectContentChanged(
                    newProject = projectState.project,
                    idChanged = forceRefresh,
                    updatedConfigurations = emptyList(),
                    removedConfigurations = reattached,
                    deletedConfigurations = emptyList(),
                )
            }
            // Else check for capabilities and ID changed.
            capabilitiesUpdated || forceRefresh || idChanged -> {
                view.onProjectIdChanged(forceRefresh)
            }
        }
    }

    /**
     * Searches are cached per hash code of the chooser info, so infos with equal hash codes share
     * one search. The cache lives until a clean load in commitState clears it.
     */
    fun getShadeSearch(partLoadingInfo: ChooserScreen.ChooserInfo): ShadeSearch {
        val hashCode = partLoadingInfo.hashCode()
        val search = shadeSearches[hashCode]
        if (search != null) return search
        // A new search is created with -2L, stored, then returned.
        return ShadeSearch(-2L).apply { shadeSearches[hashCode] = this }
    }

    /** Update the load state of [chooserItem] after a [PartAction] on [configuration]. */
    fun notifyAction(
        action: PartAction,
        configuration: Configuration,
        chooserItem: PartChooserItem?,
    ) {
        val instanceId = configuration.instanceId()
        // Reuses the stored state of this item when a load is running, otherwise starts a new one
        // that updateLoadStep stores only on a non-terminal step.
        val loadState: PartLoadState? =
            chooserItem?.let {
                partLoadStates[PartLoadState.createKey(instanceId, it)]
                    ?: PartLoadState(instanceId, it)
            }

        // Only starting actions move the item into a loading step; errors, completions and
        // cancellation count toward the end of the load.
        when (action) {
            PartAction.LOADING_FROM_CACHE_ERROR,
            PartAction.LOADING_IN_3D_ERROR,
            PartAction.UNLOADING_FROM_CACHE_ERROR,
            PartAction.UNLOADING_IN_3D_ERROR,
            ->
                updateLoadStep(loadState, LoadStep.ERROR)

            PartAction.WILL_ADD_IN_3D ->
                updateLoadStep(loadState, LoadStep.LOADING_IN_3D)

            // Finishing cache work does not end the item's load; ADDED or REMOVED does.
            PartAction.FINISH_CACHE_LOADING,
            PartAction.FINISH_CACHE_UNLOADING,
            ->
                Unit

            PartAction.WILL_LOAD_FROM_CACHE ->
                updateLoadStep(loadState, LoadStep.DOWNLOADING)

            // Both adding and removing count as one completion toward the downloads started.
            PartAction.ADDED, PartAction.REMOVED ->
                updateLoadStep(loadState, LoadStep.DONE)

            // A cancelled load counts as a completion, as ADDED and REMOVED do.
            PartAction.CANCEL_LOADING ->
                updateLoadStep(loadState, LoadStep.DONE)

            // Starting a removal or a cache unload leaves the item's load step unchanged.
            PartAction.WILL_REMOVE_FROM_3D,
            PartAction.WILL_UNLOAD_FROM_CACHE,
            ->
                Unit

            else ->
                AppContext.services().reportError(
                    ErrorBuilder.fromThrowable(
                        IllegalArgumentException("Cannot take action (${action.name}) on element"),
                    ).report,
                )
        }
    }

    /**
     * Null when there is no selection, its configuration is gone or the configuration has no
     * accessory for that relationship id.
     */
    fun findAccessory(relationship: SelectedAccessory?): Accessory? {
        return relationship?.let {
            projectState.findConfiguration(it.instanceId)
                ?.accessoryForInstanceId(it.relationshipId)
        }
    }

    /** Change the 3d mode, updating the tracking and leaving environments that the new mode does not support. */
    fun changeMode3d(mode3d: Mode3d) {
        // Analytics run only when the mode really changes and the tracker maps both modes to
        // different, known screens.
        if (this.mode3d != mode3d) {
            val tracker = Analytics.tracker()
            val oldMode = this.mode3d
            val state = projectState
            val oldScreen = tracker.screenFor(oldMode)
            val newScreen = tracker.screenFor(mode3d)
            if (oldScreen != null && newScreen != null && oldScreen != newScreen) {
                // The project is tracked as leaving the old mode's screen and recorded for the new
                // one.
                tracker.trackProjectRemoval(oldMode, state.project)
                tracker.recordProjectRemovalTimes(mode3d, state.project)
            }
        }
        // Runs even when the mode is unchanged: captures (except drafts) are closed in AR or
        // viewer mode, and a 3d room is closed in any editing mode listed below.
        when (projectState.project.environment().type()) {
            EnvironmentType.USER_CAPTURE,
            EnvironmentType.SERVER_CAPTURE,
            EnvironmentType.WHITEPAGE_CAPTURE,
            -> {
                if (mode3d == Mode3d.AR || mode3d == Mode3d.VIEWER) {
                    // Closing may also leave an empty capture environment through
                    // exitCaptureEnvironment before the type is reset here.
                    closeProjectById(projectState.project.id())
                    projectState.project.environment().setType(EnvironmentType.NONE)
                }
            }
            EnvironmentType.ROOM_3D -> {
                if (mode3d == Mode3d.MASK_EDITOR ||
                    mode3d == Mode3d.LINE_EDITOR ||
                    mode3d == Mode3d.ERASER ||
                    mode3d == Mode3d.FREEZE ||
                    mode3d == Mode3d.FREEZE_PRECOMPUTED ||
                    mode3d == Mode3d.VERTICALITY
                ) {
                    closeProjectById(projectState.project.id())
                    projectState.project.environment().setType(EnvironmentType.NONE)
                }
            }
            else -> Unit
        }
        // The mode is stored and the view notified on every call, also when the mode is unchanged.
        this.mode3d = mode3d
        view.onModeChanged()
    }

    /** Retry a pending accessory selection. */
    override fun onAccessoryAdded(
        configuration: Configuration,
        accessory: Accessory,
    ) {
        // Copied to a local value because selectAccessory resets the field.
        val pendingAccessory = pendingAccessory
        if (pendingAccessory != null) {
            // Retried on any accessory added; selectAccessory either selects it or keeps it
            // pending again.
            selectAccessory(pendingAccessory.instanceId, pendingAccessory.relationshipId)
        }
    }

    /** Clear the selection if its accessory was removed without being replaced by the same relationship. */
    override fun onAccessoryRemoved(
        configuration: Configuration,
        accessory: Accessory,
        replacementAccessory: Accessory?,
    ) {
        // Nothing to do without a selection.
        val state = projectState.accessorySelection ?: return
        val configurationId = configuration.instanceId()
        val relationshipId = accessory.relationship().id()

        // A replacement with the same relationship id keeps the selection, so swapping an
        // accessory does not deselect it.
        if (state.instanceId == configurationId &&
            state.relationshipId == relationshipId &&
            (replacementAccessory == null || replacementAccessory.relationship().id() != state.relationshipId)
        ) {
            selectAccessory(null, null)
        }
    }

    /**
     * Drop the removed configuration from the selection.
     */
    override fun onConfigurationRemoved(configuration: Configuration) {
        // The instance is dropped from the selection without notifying the view.
        projectState.selectedIds.remove(configuration.instanceId())
        // Notify nullified part only if removed configuration contained it.
        val relationship = projectState.accessorySelection ?: return
        // Only a selection inside the removed configuration is cleared.
        if (relationship.instanceId != configuration.instanceId()) return
        selectAccessory(
            instanceId = null,
            relationshipId = null,
        )
    }

    /** Update the [SelectedAccessory] of the [ProjectState], and inform the view. */
    fun selectAccessory(
        instanceId: Long?,
        relationshipId: Long?,
    ) {
        var configuration: Configuration? = null
        // Any earlier pending selection is dropped: only the latest request is retried.
        pendingAccessory = null
        val state = projectState
        var changed = false
        val accessory: Accessory?
        if (instanceId != null && relationshipId != null) {
            val current = state.accessorySelection
            val alreadySelected =
                current != null && current.instanceId == instanceId && current.relationshipId == relationshipId
            // Selecting the current accessory again changes nothing and sends nothing.
            if (!alreadySelected) {
                val selection = SelectedAccessory(instanceId, relationshipId)
                accessory = findAccessory(selection)
                if (accessory != null) {
                    // The double bang throws if a found accessory has no configuration.
                    configuration = accessory.configuration()!!
                    state.accessorySelection = selection
                    changed = true
                } else {
                    // Accessory is not loaded yet: retried when it is added.
                    pendingAccessory = selection
                }
            } else {
                accessory = null
            }
        } else {
            // Clearing notifies only when something was selected.
            if (state.accessorySelection != null) {
                changed = true
            }
            state.accessorySelection = null
            accessory = null
        }
        // The view gets the configuration and accessory, or two nulls when the selection was
        // cleared.
        if (changed) {
            view.onAccessoryChanged(configuration, accessory)
        }
    }

    /**
     * Receives the scene state changes.
     */
    interface SceneView {
        /**
         * No caller in this class.
         */
        fun onSceneReset()

        /**
         * No caller in this class.
         */
        fun onModeReset()

        /** The user context state has changed. */
        fun onUserStateChanged()

        /** The tutorial state has changed. */
        fun onTutorialChanged()

        /** The 3d mode has changed. */
        fun onModeChanged()

        /**
         * No caller in this class.
         */
        fun onClear()

        /** [capture] was notified, with whether it is the current capture of its type. */
        fun onCaptureSelected(
            capture: BaseCapture,
            isSelected: Boolean,
        )

        /** The saved data of the project changed; [forceReload] when its id changed. */
        fun onProjectIdChanged(forceReload: Boolean)

        /**
         * Target of invalidate and render below.
         */
        fun onRefresh()

        /**
         * No caller in this class.
         */
        fun onRotationChanged(
            configuration: Configuration,
            rotation: ShadeRotationData?,
        )

        /**
         * The content of the displayed project has changed.
         */
        fun onProjectContentChanged(
            newProject: Project,
            idChanged: Boolean,
            updatedConfigurations: Collection<Configuration>,
            removedConfigurations: Collection<Configuration>,
            deletedConfigurations: Collection<Configuration>,
            isSilent: Boolean = false,
            isForced: Boolean = false,
        )

        /** The selected configuration may have changed. */
        fun onConfigurationSelected(configuration: Configuration?)

        /**
         * Target of updateInstance below.
         */
        fun onAccessoryAttached(
            instanceId: Long,
            relationshipId: Long,
        )

        /** The selected accessory has changed. */
        fun onAccessoryChanged(
            configuration: Configuration?,
            accessory: Accessory?,
        )

        /** An item has changed loading state. */
        fun onPartStepUpdated(state: PartLoadState)

        /**
         * Default alias that forwards to onPartStepUpdated.
         */
        fun updatePartLoadState(state: PartLoadState) = onPartStepUpdated(state)

        /** The visibility of the instance [instanceId] of [configurationId] follows its state again. */
        fun updateInstance(configurationId: Long, instanceId: Long) = onAccessoryAttached(configurationId, instanceId)

        /**
         * invalidate and render both forward to onRefresh.
         */
        fun invalidate() = onRefresh()

        fun render() = onRefresh()
    }

    /** A pending load or unload event of a part. */
    class PartEvent(val part: BasePart<*, *>, val type: PartEventType) : Serializable {
        /**
         * Equality by type and part only; updatePartEvent relies on it to remove the matching
         * event.
         */
        override fun equals(other: Any?): Boolean {
            if (other == null) {
                return false
            }
            // An exact class check, so instances of any subclass never equal a PartEvent.
            if (other.javaClass != PartEvent::class.java) {
                return false
            }
            val o = other as PartEvent
            return (
                HashUtils.equal(type, o.type) &&
                    HashUtils.equal(part, o.part)
            )
        }

        /**
         * Hashes the same two fields as equals, starting from 0, so equal events hash alike.
         */
        override fun hashCode(): Int {
            val hash = 0
            var result = HashUtils.hash(hash, type)
            result = HashUtils.hash(result, part)
            return result
        }
    }

    /** Loading State of a part */
    enum class LoadStep {
        /**
         * DONE is the starting step of a PartLoadState and the step that removes it from
         * partLoadStates.
         */
        DONE,
        DOWNLOADING,
        ERROR,
        LOADING_IN_3D,
    }

    /**
     * Loading state of a chooser item on a configuration instance.
     */
    class PartLoadState(val instanceId: Long, val item: PartChooserItem) {
        var downloadCount = 0
        var errorCount = 0
        var doneCount = 0

        /**
         * Starts at DONE, so a fresh state only changes step when a download or 3d load starts.
         */
        var step = LoadStep.DONE
        /**
         * Compared and hashed, but not written in this class.
         */
        var sequence = 0L
        var revision = 0L

        /**
         * Same as createKey, so a stored state can be found again from the instance id and item.
         */
        fun key(): Long = createKey(instanceId, item)

        override fun equals(other: Any?): Boolean {
            if (other == null) {
                return false
            }
            if (other.javaClass != PartLoadState::class.java) {
                return false
            }

            val o = other as PartLoadState
            // The counters are left out of equality; the step, sequence and revision are included.
            return HashUtils.equal(instanceId, o.instanceId) &&
                HashUtils.equal(item, o.item) &&
                HashUtils.equal(step, o.step) &&
                HashUtils.equal(sequence, o.sequence) &&
                HashUtils.equal(revision, o.revision)
        }

        override fun hashCode(): Int {
            var result = 0
            // Hashes key() instead of the id and item separately; equal id and item give equal
            // keys, so equal states still hash alike.
            result = HashUtils.hash(result, key())
            result = HashUtils.hash(result, step)
            result = HashUtils.hash(result, sequence)
            result = HashUtils.hash(result, revision)
            return result
        }

        companion object {
            /**
             * The instance id is hashed first and the item folded in on top of it.
             */
            fun createKey(
                instanceId: Long,
                item: PartChooserItem,
            ): Long = HashUtils.longHash(HashUtils.longHash(0L, instanceId), item)

            /**
             * Alias of createKey with the same result.
             */
            fun keyOf(
                instanceId: Long,
                item: PartChooserItem,
            ): Long = createKey(instanceId, item)
        }
    }

    /** The project states a scene went through. */
    class StateHistory {
        /**
         * Appended in call order, so the oldest state comes first.
         */
        val states: MutableList<ProjectState> = ArrayList()

        fun add(state: ProjectState) {
            states.add(state)
        }

        /**
         * Drops every recorded state.
         */
        fun reset() {
            states.clear()
        }
    }

    /**
     * Actions reported on a part or element; onPartAction turns them into part events and
     * notifyAction into load steps.
     */
    enum class PartAction {
        ADDED,
        REMOVED,
        LOADING_FROM_CACHE_ERROR,
        LOADING_IN_3D_ERROR,
        UNLOADING_FROM_CACHE_ERROR,
        UNLOADING_IN_3D_ERROR,
        WILL_LOAD_FROM_CACHE,
        WILL_UNLOAD_FROM_CACHE,
        CANCEL_LOADING,
        FINISH_CACHE_LOADING,
        FINISH_CACHE_UNLOADING,
        WILL_ADD_IN_3D,
        WILL_REMOVE_FROM_3D,
    }

    /**
     * Kinds of pending part events kept in partEvents and read by findLoadedPart.
     */
    enum class PartEventType {
        LOADING_FROM_CACHE,
        LOADING_IN_3D,
        UNLOADING_FROM_CACHE,
        UNLOADING_FROM_3D,
    }
}
