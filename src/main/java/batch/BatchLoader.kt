package batch

import app.datalayer.Cursor2
import io.reactivex.rxjava3.core.FlowableEmitter

/**
 * Reads the rows of a cursor into objects, in batches of [batchSize]: each batch goes to
 * [onBatch] (which fills the objects' links, with one query per batch), then each object to the
 * [visitor] when there is one.
 */
open class BatchLoader<T : Any>(private val batchSize: Int) {
    private var source: Cursor2? = null
    private var mapper: ((Cursor2) -> T)? = null

    var onBatch: ((MutableList<T>) -> Unit)? = null

    var visitor: FlowableEmitter<T>? = null

    fun attach(cursor: Cursor2) {
        source = cursor
    }

    fun setSource(cursor: Cursor2) = attach(cursor)

    fun setMapper(mapper: (Cursor2) -> T) {
        this.mapper = mapper
    }

    fun withReader(reader: (Cursor2) -> T) = setMapper(reader)

    fun doOnBatch(block: (MutableList<T>) -> Unit) {
        onBatch = block
    }

    fun visitWith(visitor: FlowableEmitter<T>) {
        this.visitor = visitor
    }

    /** Reads every row of the source; gives all the objects read. */
    fun results(): MutableList<T> {
        val cursor = source ?: throw IllegalStateException("No cursor to read")
        val map = mapper ?: throw IllegalStateException("No reader of the rows")
        val all = ArrayList<T>()
        val batch = ArrayList<T>(batchSize)
        while (cursor.moveToNext()) {
            batch.add(map(cursor))
            if (batch.size >= batchSize) flush(batch, all)
        }
        flush(batch, all)
        return all
    }

    fun load(): MutableList<T> = results()

    private fun flush(batch: MutableList<T>, all: MutableList<T>) {
        if (batch.isEmpty()) return
        onBatch?.invoke(batch)
        visitor?.let { emitter -> batch.forEach { emitter.onNext(it) } }
        all.addAll(batch)
        batch.clear()
    }

    companion object {
        @JvmStatic
        fun <T : Any> create(batchSize: Int): BatchLoader<T> = BatchLoader(batchSize)
    }
}
