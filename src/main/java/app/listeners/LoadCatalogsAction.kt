package app.listeners

/**
 * Subscribes to [dataSource] on the main thread and hands the results and errors to [screen].
 */
class LoadCatalogsAction(
        val dataSource: io.reactivex.rxjava3.core.Single<*>,
        val screen: CartController
) : () -> Any? {
    /**
     * The value of the final call is returned unchanged to the caller.
     */
    override operator fun invoke(): Any? = dataSource
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(CatalogsLoadedConsumer(screen, 2), ErrorMessageConsumer(screen, 0))
}
