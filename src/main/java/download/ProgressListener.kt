package download

/**
 * Receives the download's progress: [current] of [max] bytes, and the progress on a 0..1000 scale.
 */
interface ProgressListener {
    fun onProgress(current: Long, max: Long, progress: Int)
}
