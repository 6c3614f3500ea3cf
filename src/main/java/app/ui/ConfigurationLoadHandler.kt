/*
 * A callable that opens a given configuration as a clean load through ConfiguratorLauncher. It
 * registers the work in the shared subscriptions and passes errors to errorHandler through its
 * errorConsumer.
 */
package app.ui

import app.configurator4.ConfiguratorLauncher
import app.configurator4.DisposableRegistry
import app.scene8.ProjectState
import com.talrerel.quadenix.core.model.objects.runtime.Configuration

class ConfigurationLoadHandler(private val subscriptions: DisposableRegistry, val errorHandler: (Throwable) -> Unit) :
    (Configuration) -> Unit {
    override fun invoke(configuration: Configuration) {
        ConfiguratorLauncher.openConfiguration(
            subscriptions,
            configuration,
            ProjectState.ProjectLoadMode.CLEAN_LOAD_CONFIG,
            errorHandler.errorConsumer
        )
    }
}
