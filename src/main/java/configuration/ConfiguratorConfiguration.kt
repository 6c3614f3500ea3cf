package configuration

import app.scene8.ProjectState
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d

/**
 * How the configurator opens when the app starts straight in it: how its project is loaded and
 * in which 3D mode.
 */
class ConfiguratorConfiguration {

    enum class LoadMode(val projectLoadMode: ProjectState.ProjectLoadMode) {
        CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS(ProjectState.ProjectLoadMode.CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS)
    }

    var loadMode: LoadMode? = null
        private set

    var mode3d: Mode3d? = null

    fun setLoadMode(mode: LoadMode) {
        loadMode = mode
    }

    /** The project state the configurator loads: an empty project, in this load and 3D mode. */
    fun toProjectState(): ProjectState = ProjectState().also {
        it.setLoadMode(loadMode?.projectLoadMode)
        it.visualizationMode = mode3d
    }
}
