/*
 * Waits for apiContent to complete, then converts the collected records with
 * JsonsHandler.PROJECT_COPY and wraps each one in an adapter item. The list then goes to the
 * chooser, and any error goes to abort.
 */
package app.splash

import app.datalayer.sql.RawRecord
import app.cart2.CatalogAccessAdapter
import app.download.JsonsHandler
import io.reactivex.rxjava3.core.Flowable

internal class CatalogAccessLoader(
    private val apiContent: Flowable<RawRecord>,
    private val splashscreen: SplashscreenCatalogAccess
) : () -> Any {
    override fun invoke(): Any = apiContent.toList()
        .map(JsonsHandler.PROJECT_COPY)
        .map { accesses -> accesses.map { splashscreen.adapter.CatalogAccessItem(it) } }
        .subscribe(
            { catalogAccesses: List<CatalogAccessAdapter.CatalogAccessItem> ->
                splashscreen.onCatalogAccessesListReceived(catalogAccesses)
                // Called after the items are set, this resets the choice to null.
                splashscreen.onCatalogAccessesReceived()
            },
            { throwable: Throwable? ->
                splashscreen.abort(throwable)
            })
}
