package listeners

import app.callbacks2.EnvironmentCallback
import app.configurator.AppContext
import app.scene8.ProjectFieldValues
import app.configurator.listeners.InputListener.ConfiguratorInput

/**
 * Takes the fields of the project creation dialog: they are written into the current project,
 * then the configurator is asked to create it.
 */
interface ProjectCreationListener : EnvironmentCallback {
    override fun onEnvironment(environment: ProjectFieldValues) {
        val state = AppContext.mainController().data().projectState
        state.applyFieldValues(state.project, environment)
        AppContext.controller().onInput(ConfiguratorInput.PROJECT_CREATE)
    }
}
