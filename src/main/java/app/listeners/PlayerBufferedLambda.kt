package app.listeners

import app.datalayer.DataLayerRegistry
import com.google.android.exoplayer2.analytics.n_2

class PlayerBufferedLambda(private val owner: ScrollMode) : () -> Any {
    override fun invoke(): Any {
        val documents = DataLayerRegistry.getDocuments()
        // The documents stream uses the BUFFER strategy; all three handlers below are bound to the
        // same owner.
        val flowable = pj.g_2(n_2(documents, true), io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER).t(io.reactivex.rxjava3.schedulers.Schedulers.io()).n(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
        return flowable.q(
            PlayerPreparedListener(owner, 0),
            PlayerErrorListener(owner, 0),
            EmptyObservableHandler(owner, 0)
        )
    }
}
