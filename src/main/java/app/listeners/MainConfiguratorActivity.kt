package app.listeners

import app.configurator.AppContext
import app.configurator4.ConfiguratorLauncher
import app.recap.ConfigRecapItem
import app.scene8.ProjectState
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.Project
import errors.ErrorBuilder

/**
 * Opens the configurator screen from the cart: on the configuration of a cart row (the recap
 * service already handed it to the viewer), on a loaded configuration (shown alone, replacing what
 * the viewer held) or on a project loaded through ConfiguratorLauncher.
 */
internal object MainConfiguratorActivity {
    fun openConfiguration(controller: CartController, item: ConfigRecapItem) = launch()

    fun openConfiguration(
        activity: BaseActivity,
        configuration: Configuration,
        onError: (ErrorBuilder.TalrerelError) -> Unit
    ) {
        try {
            val state = ProjectState()
            state.setMode(ProjectState.ProjectLoadMode.CLEAN_LOAD_CONFIG)
            state.project.addConfiguration(configuration)
            ConfiguratorLauncher.loadIntoViewer(state)
        } catch (e: RuntimeException) {
            onError(ErrorBuilder.from(e).error)
            return
        }
        launch()
    }

    fun openProject(controller: CartController, project: Project) = launch()

    private fun launch() = AppContext.ui().launchConfigurator()
}
