package app.listeners

/**
 * Subscribes to [dataSource] on the [ej.b_2.c] scheduler and hands the results and errors to [screen].
 */
class LoadCatalogsAction(
        val dataSource: io.reactivex.rxjava3.core.Completable<*>,
        val screen: CartFragment2
) : () -> Any? {
    /**
     * The value of the final call is returned unchanged to the caller.
     */
    override operator fun invoke(): Any? = dataSource
            .g(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .i(CatalogsLoadedConsumer(screen, 2), ErrorMessageConsumer(screen, 0))
}
