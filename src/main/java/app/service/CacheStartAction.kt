package app.service

import com.talrerel.quadenix.android.services.CacheService

internal class CacheStartAction(
    internal val service: CacheService,
    private val maxDataCacheAgeInMs: Long
) : () -> Any {
    override fun invoke(): Any {
        // The cache age limit in milliseconds is passed on unchanged.
        val start = ServiceStartTask(service, maxDataCacheAgeInMs)
        val source = oj.e_2(start)
        val serviceStrategy = source.k(io.reactivex.rxjava3.schedulers.Schedulers.io())
        val apply = serviceStrategy.g(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
        // The first callback gets the result, the second any error; both report to the service.
        val disposable = apply.i(
            { result ->
                service.onStartSuccess(result)
            },
            { throwable: Throwable? ->
                service.handleError(throwable)
            }
        )
        return disposable
    }
}
