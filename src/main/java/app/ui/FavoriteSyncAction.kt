/*
 * When invoked, removes the bookmarks with the given ids and subscribes with onSuccess and onError
 * wrapped in callback adapters, returning whatever subscribe returns.
 */
package app.ui

import app.bookmark.BookmarkUseCase
import app.configurator.AppComponent

class FavoriteSyncAction(
    private val ids: ArrayList<Long>,
    private val onSuccess: (Boolean) -> Unit,
    private val onError: (Throwable?) -> Unit,
) : () -> Any {

    override fun invoke(): Any =
        (AppComponent.bookmarks() as BookmarkUseCase).removeBookmarks(ids)
            .subscribe(DoneCallbackRunnable(onSuccess, 0), ErrorCallbackConsumer(onError, 0))
}
