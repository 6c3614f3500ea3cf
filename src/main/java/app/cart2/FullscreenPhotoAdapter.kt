package app.cart2

/** The pager adapter of the fullscreen albums: the photo pages. */
typealias FullscreenPhotoAdapter = PhotoAdapter
