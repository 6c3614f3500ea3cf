/*
 * Wraps a furniture flow and drops every item whose internal reference is already among the
 * batch's processed references. The check runs at each emit, so references added during collection
 * affect later items.
 */
package app.configurator.scripts

import com.talrerel.quadenix.core.model.objects.server.Furniture
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FurnitureFilterFlow (private val source: Flow<Furniture>, private val batch: DriverBatch): Flow<Furniture> {
    override suspend fun collect(collector: FlowCollector<Furniture>) {
        source.collect(FurnitureFilterCollector(collector, batch))
    }

    class FurnitureFilterCollector(private val collector: FlowCollector<Furniture>, private val batch: DriverBatch) : FlowCollector<Furniture> {
        override suspend fun emit(value: Furniture) {
            // products already handled by the batch are skipped
            if (!batch.processedReferences.contains(value.internalReference()))
                collector.emit(value)
        }

    }

}
