/*
 * Bridges an app.rx ObservableSource to an RxJava Flowable through a UnicastSubject; only items
 * and completion are forwarded.
 */
package app.configurator4

import app.rx.subject.ObservableSource as Observable
import app.rx.subject.Observer

fun <T : Any> toFlowable(source: Observable<T>): io.reactivex.rxjava3.core.Flowable<T> {
    val subject = io.reactivex.rxjava3.subjects.UnicastSubject.create<T>()
    // The source is subscribed now rather than when the flowable is, and the subject buffers items
    // for its one allowed subscriber.
    val subscription = source.subscribe(object : Observer<T> {

        override fun onComplete() {
            subject.onComplete()
        }

        override fun onNext(value: T) {
            subject.onNext(value)
        }
    })
    val flowable = subject.toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER)
    // the source subscription is cancelled together with the flowable
    return flowable.doOnCancel { subscription.dispose() }
        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
}
