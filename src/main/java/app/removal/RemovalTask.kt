package app.removal

import app.cache.DataCache
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe

/** Deletes the rows of a cache table the server removed and emits how many were deleted. */
class RemovalTask(private val ids: List<Long>, private val tableName: String, private val cache: DataCache) :
    FlowableOnSubscribe<Long> {

    override fun subscribe(emitter: FlowableEmitter<Long>) {
        emitter.onNext(cache.database!!.deleteIds(tableName, "_id", ids).toLong())
        emitter.onComplete()
    }
}
