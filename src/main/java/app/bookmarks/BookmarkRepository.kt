package app.bookmarks

/** The bookmarks as the configurator reaches them. */
typealias BookmarkRepository = app.bookmark.BookmarkContract
