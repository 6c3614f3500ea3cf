package capture

import app.captures.CaptureDataSource.CaptureSavingMode
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import app.datalayer.DataLayerRegistry.DataLayerType
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.BaseCapture
import io.reactivex.rxjava3.core.Completable
import projects.ProjectStore

/** Layer of the user's environments (room photos and captures). */
class EnvironmentStore(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /**
     * Writes the parts of [capture] named by [modes] over the stored capture of the same id in each
     * project holding one, and saves those projects. Projects holding this very capture, or none
     * of that id, are left as they are.
     */
    fun saveOverridingCaptureIfNecessary(capture: BaseCapture, vararg modes: CaptureSavingMode): Completable =
        Completable.fromAction {
            val projects = dataLayer.getLayer(DataLayerType.PROJECTS) as ProjectStore
            projects.loadProjects(false, null).blockingForEach { project ->
                val environment = project.environment()
                val stored = environment.userCaptures().all().firstOrNull { it == capture }
                    ?: environment.whitePageCaptures().capture()?.takeIf { it == capture }
                if (stored != null && stored !== capture) {
                    for (mode in modes) {
                        when (mode) {
                            CaptureSavingMode.CAMERA_PARAMETERS -> {
                                stored.setCameraPosition(capture.cameraPosition())
                                stored.setCameraDirection(capture.cameraDirection())
                                stored.setCameraUp(capture.cameraUp())
                            }
                            CaptureSavingMode.ORIGINAL_PHOTO, CaptureSavingMode.PHOTO -> stored.setPhoto(capture.photoToDisplay())
                        }
                    }
                    projects.write(project)
                }
            }
        }
}
