/*
 * Copies load progress for one request's item, as a sequence and revision pair, into the
 * presenter's matching part load state, and refreshes the view on change.
 */
package app.configurator.controller

import app.configurator2.ConfiguratorController
import app.configurator4.DownloadJob as JobManager
import app.scene8.ScenePresenter

class ItemPositionListener(
    private val controller: ConfiguratorController,
    private val request: PartLoadRequest,
) : JobManager.ProgressAccumulator.ProgressUpdater {
  override fun onProgress(sequence: Long, revision: Long) {
    val presenter = controller.presenter
    val configuration = request.configuration
    val item = request.item
    // With no item there is no key, so the progress is dropped.
    if (item == null) {
      return
    }
    val partLoadStates = presenter.partLoadStates
    val partLoadState =
        partLoadStates.get(ScenePresenter.PartLoadState.keyOf(configuration.instanceId(), item))

    if (partLoadState != null) {
      // Example: stored 3/1 and incoming 3/2 updates the view, while 3/1 again only rewrites the
      // same values.
      val needsUpdate = partLoadState.sequence != sequence || partLoadState.revision != revision
      partLoadState.sequence = sequence
      partLoadState.revision = revision
      if (needsUpdate) {
        presenter.view.updatePartLoadState(partLoadState)
      }
    }
  }
}
