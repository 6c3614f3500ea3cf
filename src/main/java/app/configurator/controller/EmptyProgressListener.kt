/*
 * No-op progress updater that LoadModelAction passes to its progress accumulator.
 */
package app.configurator.controller

import app.configurator4.DownloadJob as JobManager

class EmptyProgressListener : JobManager.ProgressAccumulator.ProgressUpdater {

    override fun onProgress(progress: Long, max: Long) {}

}
