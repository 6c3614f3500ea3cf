package app.stream

/** The rows of a download step, as they stream from the API mappers to the tables. */
typealias Pipeline<T> = io.reactivex.rxjava3.core.Flowable<T>

/** A download step that only completes or fails. */
typealias Completion = io.reactivex.rxjava3.core.Completable
