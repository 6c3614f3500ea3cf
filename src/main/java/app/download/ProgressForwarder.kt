/*
 * Forwards byte counts from JobManager into DownloadState, turns them into a progress value capped
 * at maxProgress, and pushes bytes, total and progress to the reporter.
 */
package app.download

import app.configurator4.JobManager

/**
 * Listener for [JobManager] and forward all onDownload data info [SceneModule] for display based on [DownloadState].
 */
internal class ProgressForwarder(
    private val reporter: SceneModule,
) : JobManager.ProgressCallback {
    override fun onBytesRead(bytes: Long) {
        DownloadState.apply {
            // The clamp keeps bytesRead at most totalBytes.
            bytesRead = minOf(bytesRead + bytes, totalBytes)
            val percent =
                if (totalBytes == 0L) 0.0 else bytesRead.toDouble() * 100 / totalBytes
            progressPercent = minOf(
                percent * maxProgress / 100,
                maxProgress.toDouble(),
            ).toInt()
        }
        reporter.updateProgress(
            current = DownloadState.bytesRead,
            totalSize = DownloadState.totalBytes,
            progress = DownloadState.progress(showBytes = true),
        )
    }
}
