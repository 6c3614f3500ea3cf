package app.callbacks

import app.gallery.PhotoClickListener

/**
 * What the photo album asks of its screen.
 */
interface PhotosCallbacks : PhotoClickListener {
    /** Shows the album full screen, starting at [position]. */
    fun showFullscreenPhoto(photo: String, position: Int)

    override fun onPhotoClicked(photo: String, index: Int) = showFullscreenPhoto(photo, index)
}
