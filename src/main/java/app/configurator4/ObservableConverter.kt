package app.configurator4

import observable.Observable
import app.rx.subject.Observer

fun <T : Any> toFlowable(source: Observable<T>): fj.f_2<T> {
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
    val flowable = subject.toFlowable(fj.a_2.BUFFER)
    // the source subscription is cancelled together with the flowable
    return pj.h_2(flowable, kj.a_2.d, kj.a_2.f) { subscription.cancel() }
        .n(ek.a_2.a)
}
