/*
 * Each call takes one product reference off the batch, looks it up through the assembly themes
 * data layer and emits the first match, or reports a not-found error through the callback.
 */
package app.configurator.scripts

import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.server.Furniture
import kotlinx.coroutines.flow.FlowCollector

class ProductByReferenceFlow (private val batch: DriverBatch, private val onError: (Throwable) -> Unit) {
    suspend fun emitNext(collector: FlowCollector<Furniture>) {
        // The reference is consumed even when no product is found; an empty list throws here.
        val reference = batch.productReferences.removeAt(0)
        val furnitures = DataLayerRegistry.getAssemblyThemes().findFurnituresByReferences(listOf(reference)).firstOrNull()
        if (furnitures != null) {
            collector.emit(furnitures)
        } else {
            onError(IllegalArgumentException("Could not find product with reference \"${reference}\""))
        }
    }
}
