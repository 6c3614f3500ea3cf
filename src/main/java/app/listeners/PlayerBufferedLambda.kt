package app.listeners

import app.datalayer.DataLayerRegistry
import com.google.android.exoplayer2.analytics.n_2

class PlayerBufferedLambda(private val owner: ScrollMode) : () -> Any {
    override fun invoke(): Any {
        val documents = DataLayerRegistry.getDocuments()
        // The documents stream uses the BUFFER strategy; all three handlers below are bound to the
        // same owner.
        val flowable = pj.g_2(n_2(documents, true), fj.a_2.BUFFER).t(ek.a_2.a).n(ej.b_2.c())
        return flowable.q(
            PlayerPreparedListener(owner, 0),
            PlayerErrorListener(owner, 0),
            EmptyObservableHandler(owner, 0)
        )
    }
}
