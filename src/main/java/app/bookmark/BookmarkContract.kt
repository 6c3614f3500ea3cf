package app.bookmark

import io.reactivex.rxjava3.core.Completable

/** Adds furnitures to the user's bookmarks and removes them. */
interface BookmarkContract {
    fun addBookmarks(furnitureIds: List<Long>): Completable

    fun removeBookmarks(furnitureIds: List<Long>): Completable
}
