/*
 * Runs a ServiceStartTask for the service on the RxJava io scheduler and reports the result on the
 * Android main thread. On success it calls onStartSuccess, and any error goes to handleError.
 */
package app.service

import com.talrerel.quadenix.android.services.CacheService

internal class CacheStartAction(
    internal val service: CacheService,
    private val maxDataCacheAgeInMs: Long
) : () -> Any {
    override fun invoke(): Any {
        val start = ServiceStartTask(service, maxDataCacheAgeInMs)
        val source = io.reactivex.rxjava3.core.Completable.fromRunnable(start)
        val serviceStrategy = source.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
        val apply = serviceStrategy.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
        val disposable = apply.subscribe(
            {
                service.onStartSuccess()
            },
            { throwable: Throwable? ->
                service.handleError(throwable)
            }
        )
        // The caller gets the Disposable typed as Any, so it must cast the value before it can
        // cancel the start.
        return disposable
    }
}
