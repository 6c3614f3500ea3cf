package bookmarks

import app.bookmark.BookmarkContract
import app.configurator.AppComponent
import app.configurator4.DisposableRegistry
import app.repositories.Repositories
import com.talrerel.quadenix.core.model.objects.server.Furniture
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Adds the furniture to the user's bookmarks, or removes it when it is there. The result (true when
 * now bookmarked) or the error comes on the main thread; the work is kept under the furniture in
 * the registry, so a new toggle of it replaces a pending one.
 */
fun Furniture.toggleBookmark(
    subscriptions: DisposableRegistry,
    onToggled: (Boolean) -> Unit,
    onError: (Throwable) -> Unit
) {
    val id = id()
    val bookmarks = AppComponent.bookmarks() as BookmarkContract
    subscriptions.replace("toggleBookmark$id") {
        Single.fromCallable { Repositories.bookmarkCache().isBookmarked(id) }
            .flatMap { wasBookmarked ->
                val change = if (wasBookmarked) bookmarks.removeBookmarks(listOf(id)) else bookmarks.addBookmarks(listOf(id))
                change.toSingleDefault(!wasBookmarked)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onToggled, onError)
    }
}
