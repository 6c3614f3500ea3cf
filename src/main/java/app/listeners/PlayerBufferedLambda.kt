/*
 * Streams documents from the data layer's document store onto the main thread when invoked. The
 * emission runs on the io scheduler with a buffering backpressure strategy. Each document, then
 * any error or completion, goes to handlers built around the owner. The returned subscription lets
 * the caller stop delivery.
 */
package app.listeners

import app.datalayer.DataLayerRegistry
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableOnSubscribe
import com.talrerel.quadenix.core.model.objects.server.Document

class PlayerBufferedLambda(private val owner: ProjectDocuments) : () -> Any {
    override fun invoke(): Any {
        val documents = DataLayerRegistry.getDocuments()
        // BUFFER keeps every emitted document queued while the main thread lags behind.
        val flowable = Flowable.create(FlowableOnSubscribe<Document> { documents.emitAll(it, true) }, io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
        return flowable.subscribe(
            PlayerPreparedListener(owner, 0),
            PlayerErrorListener(owner, 0),
            EmptyObservableHandler(owner, 0)
        )
    }
}
