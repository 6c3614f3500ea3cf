package app.rx

import io.reactivex.rxjava3.core.Completable

/** The step with nothing to do: completes at once. */
object EmptyFlowable {
    @JvmField
    val INSTANCE: Completable = Completable.complete()
}
