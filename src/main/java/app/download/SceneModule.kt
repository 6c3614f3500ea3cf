package app.download

/**
 * Shows the progress of the documents download: [current] of [totalSize] bytes, and the progress
 * on the 0..1000 scale.
 */
fun interface SceneModule {
    fun updateProgress(current: Long, totalSize: Long, progress: Int)
}
