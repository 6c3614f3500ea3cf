package app.ui.listeners

import app.listeners.panel.PhotosScreen

/** Leaves the fullscreen album: closes it when it is shown (what [PhotosScreen.hasPhotos] does). */
internal fun PhotosScreen.exitFullscreen() {
    hasPhotos()
}
