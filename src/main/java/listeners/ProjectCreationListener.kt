package listeners

import app.callbacks2.EnvironmentCallback
import app.configurator.AppContext
import app.scene8.ProjectFieldValues
import events.Events

/**
 * Takes the fields of the project creation dialog: they are written into the current project,
 * then the configurator is asked to create it.
 */
interface ProjectCreationListener : EnvironmentCallback {
    override fun onEnvironment(environment: ProjectFieldValues) {
        val state = AppContext.mainController().data().projectState
        state.applyFieldValues(state.project, environment)
        AppContext.controller().dispatch(Events.Event.PROJECT_CREATE)
    }
}
