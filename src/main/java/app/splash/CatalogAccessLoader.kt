package app.splash

import app.datalayer.sql.RawRecord
import app.cart2.CatalogAccessAdapter
import app.download.JsonsHandler
import io.reactivex.rxjava3.core.Flowable
import pj.o0_2

internal class CatalogAccessLoader(
    private val apiContent: f_2<RawRecord>,
    private val splashscreen: SplashscreenCatalogAccess
) : () -> Any {
    /**
     * The first callback gets the list, the second any error, which aborts the splash screen.
     */
    override fun invoke(): Any = o0_2(apiContent)
        .h(JsonsHandler.PROJECT_COPY)
        .j(
            { catalogAccesses: List<CatalogAccessAdapter.CatalogAccessItem> ->
                splashscreen.onCatalogAccessesListReceived(catalogAccesses)
                // Runs after the adapter got the list.
                splashscreen.onCatalogAccessesReceived()
            },
            { throwable: Throwable? ->
                splashscreen.abort(throwable)
            })
}
