/*
 * Invoking it passes tagIds to addBookmarks on the bookmarks component, then subscribes with
 * wrappers around onSuccess and onError and returns that subscription.
 */
package app.ui

import app.bookmark.BookmarkContract
import app.configurator.AppComponent

class TagRemovalTask(
    private val tagIds: ArrayList<Long>,
    private val onSuccess: (success: Boolean) -> Unit,
    private val onError: (cause: Throwable) -> Unit,
) : () -> Any {
    override fun invoke(): Any {
        return (AppComponent.bookmarks() as BookmarkContract)
            .addBookmarks(tagIds)
            .subscribe(DoneCallbackRunnable(onSuccess, 0), ErrorCallbackConsumer(onError, 0))
    }
}
