/*
 * Creates, copies, saves and reloads projects for the configurator. Most operations build or
 * duplicate a Project, then queue a data-layer call through ProjectTasks.run tagged with a
 * ProjectAction. The call runs on the io scheduler and, except in saveBaseCapture, delivers
 * results on the app's main scheduler. Many completions end in onProjectCreated, which, when the
 * controller is active, loads non-temporary projects into the scene and closes the toolbox, then
 * calls any caller callback. createProjectCopy is the shared path: it strips a copy down to what
 * its environment type uses and decides whether the copy is created, added or just returned.
 */
package app.project.persistence

import android.util.Log
import analytics.Analytics
import analytics.AnalyticsEvent
import camera.CameraState
import app.captures.CaptureDataSource.CaptureSavingMode
import app.configurator.AppContext
import app.configurator2.ConfiguratorController
import app.datalayer.DataLayerRegistry
import app.generic.ResultCallback as Callback
import app.manager.BaseManager
import app.scene8.ProjectFieldValues
import app.scene8.ProjectState
import app.screenshot.ScreenshotHandler.ScreenshotCallback
import app.configurator.toolbox.ToolboxContract.ToolboxPage as ToolboxState
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.enums.project.EnvironmentType
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.UserCapture
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.WhitePageCapture
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

class ProjectManager(val context: ConfiguratorController) : BaseManager(), ProjectOperations {
    /**
     * Tags passed to ProjectTasks.run to label each queued data-layer task.
     */
    enum class ProjectAction {
        REMOVE,
        CREATE_PROJECT,
        SAVE_PROJECT,
        SAVE_BASE_CAPTURE,
    }

    /**
     * When aNewProject fires depends on the branch: after the create completes, after the add
     * succeeds, or at once without storing. On a failed create or add it is never called; the
     * error is only logged.
     */
    fun createProjectCopy(
        toDuplicate: Project,
        saveInDataLayer: Boolean,
        aNewProject: Callback<Project>,
    ) {
        // The copy gets id -1, and so does each of its configurations below, so none of them keeps
        // the source's stored ids.
        val duplicate =
            toDuplicate.copy().apply {
                setId(-1L)
            }
        if (duplicate.name().isEmpty()) duplicate.setName(Model.instance().text(Strings.PROJECT_DEFAULT_NAME))
        val environment = duplicate.environment()
        val type = environment.type()
        // Only the data for the copy's environment type survives. For example, for ROOM_3D the
        // user and white-page captures are cleared and the room is kept. The white-page draft is
        // cleared for every type.
        if (type !== EnvironmentType.USER_CAPTURE) {
            environment.userCaptures().clear()
        }
        if (type !== EnvironmentType.WHITEPAGE_CAPTURE) {
            environment.whitePageCaptures().clear()
        }
        if (type !== EnvironmentType.ROOM_3D) {
            environment.room().clear()
        }
        environment.whitePageDraft().clear()
        for (configuration in duplicate.allConfigurations()) {
            configuration.setId(-1L)
        }
        if (saveInDataLayer) {
            // The created entity's id is copied onto duplicate in onNext, and the callback waits
            // for completion. An error ends the stream without completion, so the callback is
            // skipped.
            ProjectTasks.run(ProjectAction.CREATE_PROJECT) {
                DataLayerRegistry.projects
                    .createProject(duplicate)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AppContext.instance.status.mainScheduler())
                    .subscribe(
                        { created -> duplicate.setId(created.id()) },
                        { error -> Log.e("ProjectManager", "Could not create project ${duplicate.id()}", error) },
                        { aNewProject.call(duplicate) },
                    )
            }
        } else if (DataLayerRegistry.version.savesProjects() ||
            type === EnvironmentType.USER_CAPTURE && DataLayerRegistry.version.savesUserCaptureProjects()
        ) {
            // Reached when the version saves all projects, or, since && binds tighter than ||,
            // when the copy is a user-capture project and user-capture projects are saved.
            ProjectTasks.run(ProjectAction.CREATE_PROJECT) {
                DataLayerRegistry.projects
                    .addProject(duplicate)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AppContext.instance.status.mainScheduler())
                    .subscribe(
                        { aNewProject.call(duplicate) },
                        { error -> Log.e("ProjectManager", "Could not create project ${duplicate.id()}", error) },
                    )
            }
            // Tracked outside the subscriber, so it does not wait for or depend on the add
            // succeeding.
            Analytics.tracker().track(AnalyticsEvent.Action.CREATE_PROJECT)
        } else {
            // Just call back with the project (not saved!)
            aNewProject.call(duplicate)
        }
    }

    /**
     * On success onProjectCreated runs with temporary true, so the scene is not reloaded and only
     * an open toolbox is closed while the controller is active. Failures are only logged.
     */
    override fun save(project: Project) {
        ProjectTasks.run(ProjectAction.SAVE_PROJECT) {
            DataLayerRegistry.projects
                .saveProject(project)
                .subscribeOn(Schedulers.io())
                .observeOn(AppContext.instance.status.mainScheduler())
                .subscribe(
                    { onProjectCreated(project, true, null) },
                    { error -> Log.e("ProjectManager", "Could not save project ${project.id()}", error) },
                )
        }
    }

    override fun saveConfigurationChanges(
        project: Project,
        addedConfigurations: Collection<Configuration>,
        modifiedConfigurations: Collection<Configuration>,
        removedConfigurations: Collection<Configuration>,
        aNewProject: Callback<Project>,
        aThrowableConsumer: Consumer<Throwable>,
    ) {
        // An unsaved project is skipped entirely: nothing is stored, and neither aNewProject nor
        // aThrowableConsumer is called.
        if (project.isSaved()) {
            // Configurations are looked up in this copy by instance id, so the store receives the
            // copy's instances rather than the caller's.
            val duplicate = project.copy()
            val added =
                addedConfigurations.map { configuration ->
                    val addedInCopy = duplicate.getConfiguration(configuration.instanceId(), true)
                    // An added configuration missing from the project throws
                    // IllegalArgumentException here, on the calling thread, before anything is
                    // queued.
                    requireNotNull(addedInCopy) {
                        (
                            "Trying a save a project in which " + configuration + " was added, but the "
                                + "project does not contain this configuration"
                        )
                    }
                    addedInCopy
                }
            // Unlike added ones, modified configurations not found in the copy are dropped without
            // error.
            val modified =
                modifiedConfigurations.mapNotNull { configuration ->
                    duplicate.getConfiguration(configuration.instanceId(), true)
                }
            // With nothing added, modified or removed, no save is queued and aNewProject is never
            // called.
            if (added.isNotEmpty() ||
                modified.isNotEmpty() ||
                removedConfigurations.isNotEmpty()
            ) {
                // The callback receives the duplicate, carrying the stored id.
                val created = duplicate
                // Errors go to aThrowableConsumer and no completion follows them, so aNewProject
                // runs only after a successful save.
                ProjectTasks.run(ProjectAction.SAVE_PROJECT) {
                    DataLayerRegistry.projects
                        .save(
                            duplicate,
                            added,
                            modified,
                            removedConfigurations,
                        ).subscribeOn(Schedulers.io())
                        .toObservable()
                        .observeOn(AppContext.instance.status.mainScheduler())
                        .subscribe(
                            { saved -> created.setId(saved.id()) },
                            aThrowableConsumer,
                            { aNewProject.call(created) },
                        )
                }
            }
        }
    }

    /**
     * Removes each basic configuration from project itself before saving, so the copy made in
     * saveConfigurationChanges already lacks them, and they are sent as the removed set. The save
     * flag becomes onProjectCreated's temporary flag: true skips reloading the scene. Nothing is
     * called back when the project is unsaved or has no basic configurations.
     */
    override fun removeBasicConfigurations(
        project: Project,
        save: Boolean,
    ) {
        val removed: MutableList<Configuration> = ArrayList()
        for (configuration in project.basicConfigurations()) {
            removed.add(configuration)
            project.removeConfiguration(configuration.instanceId())
        }
        saveConfigurationChanges(
            project,
            emptyList(),
            emptyList(),
            removed,
            Callback { onProjectCreated(it, save, null) },
            Consumer { error -> Log.e("ProjectManager", "Could not remove basic configurations", error) },
        )
    }

    override fun sendScreenshot(
        photo: File?,
        aScreenshotCallback: ScreenshotCallback,
    ) {
        // Each registered screenshot listener receives the same photo and callback; with no
        // listeners the callback is not reached from here.
        for (listener in context.screenshots.listeners) {
            listener.onScreenshotTaken(photo, aScreenshotCallback)
        }
    }

    /**
     * Stores a copy through the create path and, on completion, loads it into the scene as a
     * non-temporary project.
     */
    override fun createProject(project: Project) {
        createProjectCopy(project, true, Callback { onProjectCreated(it, false, null) })
    }

    override fun saveWithErrorHandler(
        project: Project,
        aThrowableConsumer: (Throwable) -> Unit,
    ) {
        // Does nothing for an unsaved project. Errors reach aThrowableConsumer; only completion
        // triggers onProjectCreated, which with temporary true does not reload the scene.
        if (project.isSaved()) {
            // Only the stored id reaches onProjectCreated, here as temporary.
            val saved = Project()
            ProjectTasks.run(ProjectAction.SAVE_PROJECT) {
                DataLayerRegistry.projects
                    .updateProject(project)
                    .subscribeOn(Schedulers.io())
                    .toObservable()
                    .observeOn(AppContext.instance.status.mainScheduler())
                    .subscribe(
                        { result -> saved.setId(result.id()) },
                        { throwable -> aThrowableConsumer(throwable) },
                        { onProjectCreated(saved, true, null) },
                    )
            }
        }
    }

    override fun createFromUserCapture(
        originState: ProjectState,
        userCaptureIdentifier: UserCapture,
        callback: Callback<Project>,
    ) {
        // Builds the new project from a duplicate of originState whose only user capture is the
        // given one.
        val updated = originState.duplicate()
        updated.project.environment().userCaptures().clear()
        updated.project.environment().userCaptures().add(userCaptureIdentifier)
        // Set before createProjectCopy, which clears user captures on any copy whose type is not
        // USER_CAPTURE; this order keeps the capture just added and lets the copy be added when
        // only user-capture projects are saved.
        updated.project.environment().setType(EnvironmentType.USER_CAPTURE)
        updated.project.prepareForCreation(false, false, true)
        // The copy is added or returned depending on the version, then loaded as non-temporary
        // before callback runs.
        createProjectCopy(updated.project, false, Callback { onProjectCreated(it, false, callback) })
    }

    override fun sendVersion(
        version: ProjectShareMode,
        aScreenshotCallback: ScreenshotCallback,
    ) {
        val screenshotType = version.screenshotType
        // A mode without a screenshot type, such as FURNITURE_LINK, or a 3D mode that uses the
        // camera, sends a null photo to the listeners instead of taking a screenshot.
        if (screenshotType == null || context.scene.mode3d.useCamera()) {
            sendScreenshot(null, aScreenshotCallback)
        } else {
            val snapper = CameraState()
            context.screenshots.takeScreenshot(screenshotType, aScreenshotCallback, snapper)
        }
    }

    override fun saveBaseCapture(
        baseCapture: BaseCapture,
        captureSavingModes: Array<CaptureSavingMode>,
        aThrowableConsumer: Consumer<Throwable>,
    ) {
        // Captures with id 0 or below are skipped without notifying aThrowableConsumer.
        if (baseCapture.id() > 0) {
            ProjectTasks.run(
                ProjectAction.SAVE_BASE_CAPTURE,
            ) {
                // captureSavingModes is spread into the vararg call. With no observeOn,
                // aThrowableConsumer is not moved to the main scheduler, and success is ignored.
                DataLayerRegistry.captures
                    .saveOverridingCaptureIfNecessary(baseCapture, *captureSavingModes)
                    .subscribeOn(Schedulers.io())
                    .subscribe({}, aThrowableConsumer)
            }
        }
    }

    /**
     * Follows the createFromUserCapture flow for a single white-page capture; setting
     * WHITEPAGE_CAPTURE before the copy keeps that capture from being cleared.
     */
    override fun createFromWhitePageCapture(
        originState: ProjectState,
        capture: WhitePageCapture,
        callback: Callback<Project>,
    ) {
        val updated = originState.duplicate()
        updated.project.environment().whitePageCaptures().clear()
        updated.project.environment().whitePageCaptures().set(capture)
        updated.project.environment().setType(EnvironmentType.WHITEPAGE_CAPTURE)
        updated.project.prepareForCreation(false, false, true)
        createProjectCopy(updated.project, false, Callback { onProjectCreated(it, false, callback) })
    }

    override fun onProjectCreated(
        project: Project,
        temporary: Boolean,
        callback: Callback<Project>?,
    ) {
        // When the controller is inactive, only the callback runs.
        if (context.isActive) {
            if (!temporary) {
                // Writes the id into the scene's current project, then loads the given project; an
                // open toolbox is closed whether or not the project is temporary.
                context.scene.projectState.project.setId(project.id())
                context.loadProject(project)
            }
            if (context.toolbox.isOpen) {
                context.toolbox.show(ToolboxState.NO_TOOLBOX)
            }
        }
        // Called last whenever callback is given, active or not.
        callback?.call(project)
    }

    override fun resetToOriginState(
        originState: ProjectState,
        projectFieldValues: ProjectFieldValues,
    ) {
        val updated = originState.duplicate()
        if (originState.clearsConfigurations()) {
            updated.project.clearConfigurations()
        } else {
            // Keep only the first configuration
            val idIterator = updated.project.configurations.keys.toList().iterator()
            // idIterator walks a list copy of the keys, so removals do not change it. For keys [7,
            // 9, 12] in map order, 7 is skipped and kept, and 9 and 12 are removed; an empty map
            // removes nothing.
            if (idIterator.hasNext()) {
                idIterator.next()
            }
            while (idIterator.hasNext()) {
                updated.project.removeConfiguration(idIterator.next())
            }
        }
        originState.applyFieldValues(
            updated.project,
            projectFieldValues,
        )
        updated.project.prepareForCreation(true, false, true)
        // Whether the copy is added depends on the version. It is passed on with temporary true,
        // so the scene is not reloaded and only an open toolbox is closed.
        createProjectCopy(updated.project, false, Callback { onProjectCreated(it, true, null) })
    }

    /**
     * Unlike resetToOriginState, this keeps all configurations, applies the field values through
     * withFieldValues, and loads the resulting copy into the scene as non-temporary.
     */
    override fun restoreOriginState(
        originState: ProjectState,
        projectFieldValues: ProjectFieldValues,
    ) {
        val reset = originState.withFieldValues(projectFieldValues)
        createProjectCopy(reset.project, false, Callback { onProjectCreated(it, false, null) })
    }
}
