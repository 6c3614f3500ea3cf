package app.util

import io.reactivex.rxjava3.core.Flowable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlowable

/** Hands the engine's flows to the configurator's Rx subscriptions. */
object RxConversions {
    fun <T : Any> toFlowable(flow: Flow<T>): Flowable<T> = flow.asFlowable()
}
