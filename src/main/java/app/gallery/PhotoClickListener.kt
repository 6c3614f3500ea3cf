package app.gallery

/** Told when a photo of a gallery is tapped: the photo's path and its position in the gallery. */
interface PhotoClickListener {
    fun onPhotoClicked(photo: String, index: Int)
}
