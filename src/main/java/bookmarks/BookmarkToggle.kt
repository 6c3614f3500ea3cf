package bookmarks

import app.configurator4.DisposableRegistry
import app.repositories.Repositories
import app.ui.FavoriteSyncAction
import app.ui.TagRemovalTask
import com.talrerel.quadenix.core.model.objects.server.Furniture
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Adds the furniture to the user's bookmarks (TagRemovalTask), or removes it when it is there
 * (FavoriteSyncAction). The result (true when now bookmarked) or the error comes on the main
 * thread; the work is kept under the furniture in the registry, so a new toggle of it replaces a
 * pending one.
 */
fun Furniture.toggleBookmark(
    subscriptions: DisposableRegistry,
    onToggled: (Boolean) -> Unit,
    onError: (Throwable) -> Unit
) {
    val id = id()
    val ids = arrayListOf(id)
    subscriptions.replace("toggleBookmark$id") {
        val change = if (Repositories.bookmarkCache().isBookmarked(id)) FavoriteSyncAction(ids, { onToggled(false) }, { it?.let(onError) })
        else TagRemovalTask(ids, { onToggled(true) }, onError)
        change() as Disposable
    }
}
