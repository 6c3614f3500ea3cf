/*
 * Declares the project persistence operations the configurator calls: creating projects from
 * another project or from a capture, saving whole projects, configuration changes and base
 * captures, resetting to an origin state, and sending screenshots or share versions. Results and
 * errors are reported through Callback, an RxJava Consumer, a Kotlin function or a
 * ScreenshotCallback, depending on the method.
 */
package app.project.persistence

import app.captures.CaptureDataSource.CaptureSavingMode
import app.generic.ResultCallback as Callback
import app.scene8.ProjectFieldValues
import app.scene8.ProjectState
import app.screenshot.ScreenshotHandler.ScreenshotCallback
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.UserCapture
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.WhitePageCapture
import io.reactivex.rxjava3.functions.Consumer
import java.io.File

/**
 * Contact point for project persistence.
 */
interface ProjectOperations {
    fun createFromUserCapture(
        originState: ProjectState,
        userCaptureIdentifier: UserCapture,
        callback: Callback<Project>,
    )

    fun createFromWhitePageCapture(
        originState: ProjectState,
        whitePageCaptureIdentifier: WhitePageCapture,
        callback: Callback<Project>,
    )

    fun createProject(project: Project)

    /**
     * In ProjectManager, b is the temporary flag: true leaves the scene's project untouched, and
     * false loads the given project. aNewProject may be null and is then skipped.
     */
    fun onProjectCreated(project: Project, b: Boolean, aNewProject: Callback<Project>?)

    /**
     * ProjectManager forwards b to onProjectCreated as its temporary flag after the removal is
     * saved.
     */
    fun removeBasicConfigurations(project: Project, b: Boolean)

    fun resetToOriginState(originState: ProjectState, projectFieldValues: ProjectFieldValues)

    fun restoreOriginState(originState: ProjectState, projectFieldValues: ProjectFieldValues)

    fun save(project: Project)

    fun saveBaseCapture(
        baseCapture: BaseCapture,
        captureSavingModes: Array<CaptureSavingMode>,
        aThrowableConsumer: Consumer<Throwable>,
    )

    fun saveConfigurationChanges(
        project: Project,
        addedConfigurations: Collection<Configuration>,
        modifiedConfigurations: Collection<Configuration>,
        removedConfigurations: Collection<Configuration>,
        aNewProject: Callback<Project>,
        aThrowableConsumer: Consumer<Throwable>,
    )

    /**
     * Takes a Kotlin function for errors, where saveConfigurationChanges and saveBaseCapture take
     * an RxJava Consumer.
     */
    fun saveWithErrorHandler(project: Project, aThrowableConsumer: (Throwable) -> Unit)

    fun sendScreenshot(
        photo: File?,
        aScreenshotCallback: ScreenshotCallback,
    )

    fun sendVersion(
        version: ProjectShareMode,
        aScreenshotCallback: ScreenshotCallback,
    )
}
