/*
 * Wraps an upstream configuration flow so that, once collected, each value is passed downstream
 * only if the scripts' matches check accepts it. Upstream order is kept.
 */
package app.configurator.scripts

import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filter incoming configurations, keeping only those the scripts accept.
 */
internal class FilteredConfigurations(
    private val upstream: Flow<Configuration>,
    private val scripts: ConfiguratorScriptsImpl
) : Flow<Configuration> {
    override suspend fun collect(collector: FlowCollector<Configuration>) {
        upstream.collect(FilteredConfigurationCollector(collector, scripts))
    }

    private class FilteredConfigurationCollector(
        private val downstream: FlowCollector<Configuration>,
        private val scripts: ConfiguratorScriptsImpl
    ) : FlowCollector<Configuration>{

        override suspend fun emit(value: Configuration) {
            // Rejected values are dropped silently, so if none match, downstream gets an empty
            // flow and no error.
            if (scripts.matches(value)){
                downstream.emit(value)
            }
        }
    }
}
