package app.configurator4

import observable.Observable
import app.rx.subject.Observer

fun <T : Any> toFlowable(source: Observable<T>): io.reactivex.rxjava3.core.Flowable<T> {
    val subject = fk.a_2<T>(null)
    val subscription = source.subscribe(object : Observer<T> {

        override fun onComplete() {
            subject.onComplete()
        }

        override fun onNext(value: T) {
            subject.onNext(value)
        }
    })
    // BUFFER keeps every value from the source until downstream requests it.
    val flowable = subject.toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER)
    // the source subscription is cancelled together with the flowable
    return pj.h_2(flowable, kj.a_2.d, kj.a_2.f) { subscription.cancel() }
        .n(io.reactivex.rxjava3.schedulers.Schedulers.io())
}
