package app.ui

import app.bookmark.BookmarkUseCase
import app.configurator.AppContext

class FavoriteSyncAction(
    private val ids: ArrayList<Long>,
    private val onSuccess: (Boolean) -> Unit,
    private val onError: (Throwable?) -> Unit,
) : () -> Any {

    /**
     * The cast throws if bookmarks is not a BookmarkUseCase.
     */
    override fun invoke(): Any =
        (AppContext.bookmarks as BookmarkUseCase).removeBookmarks(ids)
            .i({ onSuccess(it) }, { onError(it) })
}
