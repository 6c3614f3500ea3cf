package loading

import app.datalayer.Cursor2
import io.reactivex.rxjava3.core.FlowableEmitter

/**
 * Reads the rows of a cursor as items (mapper), keeps those the filter passes, hands them in
 * batches to the catalog provider (which completes them) and emits them, until the subscriber
 * cancels.
 */
class CursorStreamer<T : Any>(private val batchSize: Int) {
    var cursor: Cursor2? = null
    var mapper: ((Cursor2) -> T)? = null
    var catalogProvider: ((List<T>) -> Unit)? = null
    var emitter: FlowableEmitter<T>? = null

    @JvmField
    var filter: ((T) -> Boolean)? = null

    fun run() {
        val source = cursor ?: throw IllegalStateException("No cursor to read")
        val read = mapper ?: throw IllegalStateException("No reader of the rows")
        val batch = ArrayList<T>(batchSize)
        while (emitter?.isCancelled != true && source.moveToNext()) {
            val item = read(source)
            if (filter?.invoke(item) == false) continue
            batch += item
            if (batch.size >= batchSize) flush(batch)
        }
        flush(batch)
    }

    private fun flush(batch: MutableList<T>) {
        if (batch.isEmpty()) return
        catalogProvider?.invoke(batch)
        batch.forEach { if (emitter?.isCancelled != true) emitter?.onNext(it) }
        batch.clear()
    }

    companion object {
        @JvmStatic
        fun <T : Any> create(batchSize: Int): CursorStreamer<T> = CursorStreamer(batchSize)
    }
}
