/*
 * Turns a furniture flow into a configuration flow: each furniture is loaded by its id from the
 * current data layer, passed to the predefined project file loader, then emitted downstream in the
 * same order.
 */
package app.configurator.scripts

import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.Furniture
import app.configurator4.ConfigurationLoader
import app.datalayer.DataLayerRegistry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Map each furniture to its configuration.
 */
internal class MappedConfigurations(private val upstream: Flow<Furniture>) : Flow<Configuration> {

    override suspend fun collect(collector: FlowCollector<Configuration>) {
        upstream.collect(MappedConfigurationCollector(collector))
    }

    private class MappedConfigurationCollector(
        private val downstream: FlowCollector<Configuration>
    ) : FlowCollector<Furniture> {

        override suspend fun emit(value: Furniture) {
            downstream.emit(
                DataLayerRegistry.current().loadConfiguration(value.id(), null).apply {
                    ConfigurationLoader.loadPredefinedProjectFile(this)
                }
            )
        }
    }
}
