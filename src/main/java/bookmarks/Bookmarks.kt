package bookmarks

import app.repositories.Repositories

/** The user's bookmarks as the screens read them. */
object Bookmarks {

    @JvmStatic
    fun instance(): Bookmarks = this

    /** Whether the furniture is bookmarked. */
    fun contains(furnitureId: Long): Boolean = Repositories.bookmarkCache().isBookmarked(furnitureId)
}
