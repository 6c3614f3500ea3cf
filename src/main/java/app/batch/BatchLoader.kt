package app.batch

import com.talrerel.quadenix.core.model.objects.server.Furniture
import batch.BatchLoader as RowBatchLoader

/**
 * The batch loader of the furniture layer: rows read as furnitures.
 */
class BatchLoader(batchSize: Int) : RowBatchLoader<Furniture>(batchSize) {
    companion object {
        @JvmStatic
        fun create(batchSize: Int): BatchLoader = BatchLoader(batchSize)
    }
}
