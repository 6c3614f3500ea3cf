/*
 * Each call takes one pending configuration entry off the batch, loads it, names it and emits it
 * to the collector, and it hands load or emit failures to the error callback instead of throwing
 * them.
 */
package app.configurator.scripts

import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.configurationconverter.ConfigurationConverter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import session.Session

class ConfigurationLoadFlow (private val batch: DriverBatch, private val onError: (Throwable) -> Unit) {
    suspend fun emitNext(collector: FlowCollector<Configuration>) {
        // The entry is removed before loading, so a failing entry is dropped rather than retried;
        // an empty list throws here, outside the try.
        val entry = batch.configurationEntries.removeAt(0)
        try {
            val c = ConfigurationConverter.readConfigurationId(entry.configurationId, Session.current.configurationSource(), false)
            // When there is no explicit export name, the name is built from the reference and
            // suffix, e.g. reference "R1" and suffix "2" give "R1_2".
            c.exportName = entry.exportName ?: (c.reference() + "_" + entry.suffix)
            collector.emit(c)
        } catch (e: CancellationException) {
            // This is rethrown so that coroutine cancellation propagates instead of being reported
            // as a load failure.
            throw e
        } catch (e: Throwable) {
            // Read and emit failures both end here; the id and the original cause are passed on.
            onError(IllegalArgumentException("Cloud not load configuration id: " + entry.configurationId, e))
        }
    }
}
