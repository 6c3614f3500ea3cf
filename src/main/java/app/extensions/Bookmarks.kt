package app.extensions

import app.bookmark.BookmarkUseCase
import app.configurator4.TaskQueue
import com.talrerel.quadenix.core.model.objects.server.Furniture
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Adds the furniture to the user's bookmarks in [queue]; [onSuccess] or [onError] runs on the main
 * thread once done. A new request replaces the one still running.
 */
fun Furniture.addToBookmarks(queue: TaskQueue, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
    val furnitureId = id()
    queue.replace("bookmarks_change") {
        BookmarkUseCase().addBookmarks(listOf(furnitureId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccess, onError)
    }
}
