package projects

/** Told when the fullscreen photo album is closed. */
interface AlbumListener {
    fun onClose()
}
