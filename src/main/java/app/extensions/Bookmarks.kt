package app.extensions

import app.configurator4.TaskQueue
import app.ui.TagRemovalTask
import com.talrerel.quadenix.core.model.objects.server.Furniture
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Adds the furniture to the user's bookmarks (TagRemovalTask) in [queue]; [onSuccess] or [onError] runs on the main
 * thread once done. A new request replaces the one still running.
 */
fun Furniture.addToBookmarks(queue: TaskQueue, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
    val ids = arrayListOf(id())
    queue.replace("bookmarks_change") { TagRemovalTask(ids, { onSuccess() }, onError)() as Disposable }
}
