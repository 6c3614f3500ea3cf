/*
 * Runs when 3D loading ends: it marks the scene's 3D state LOADED, then acts on the model state,
 * and reports unexpected states to the error reporter instead of throwing. A model waiting for 3D
 * is displayed from the presenter's pending state. In that case and in LOADING_DATA, the
 * configurator view is not finished here. The app is refreshed at the end in every case.
 */
package app.configurator.controller

import app.configurator.AppContext
import app.configurator2.ConfiguratorController
import errors.ErrorBuilder

class FinishLoading3dMode(
    private val sceneModule: SceneModule
) : (ConfiguratorController) -> Unit {
  override fun invoke(controller: ConfiguratorController) {
    // Stays true for ABSENT, DISPLAYED and unexpected model states, so finishConfiguratorView runs
    // for them.
    var finishConfiguratorViewPostponed = true
    when (sceneModule.get3dState()) {
      SceneModule.State3d.NOT_LOADED -> {
        sceneModule.set3dState(SceneModule.State3d.LOADED)
      }
      else -> AppContext
          .errorReporter()
          .report(
              ErrorBuilder.ErrorFactory.from(
                      IllegalStateException(
                          "ConfiguratorModel.onFinishLoading3DMode() called when 3D state = " +
                              sceneModule.get3dState()))
                  .error)
    }
    when (sceneModule.getModelState()) {
      SceneModule.ModelState.ABSENT, SceneModule.ModelState.DISPLAYED -> {}
      SceneModule.ModelState.WAITING_FOR_3D -> {
        finishConfiguratorViewPostponed = false
        sceneModule.setModelState(SceneModule.ModelState.LOADING_IN_3D)
        // The pending state is read before it is reset, so displayModel gets the value that was
        // pending.
        val state = controller.presenter.pendingState.current()
        controller.presenter.resetPendingState()
        sceneModule.displayModel(controller, state)
      }
      SceneModule.ModelState.LOADING_DATA -> finishConfiguratorViewPostponed = false
      else -> AppContext
          .errorReporter()
          .report(
              ErrorBuilder.ErrorFactory.from(
                      IllegalStateException(
                          "ConfiguratorModel.onFinishLoading3DMode() called when model state = " +
                              sceneModule.getModelState()))
                  .error)
    }
    if (finishConfiguratorViewPostponed) {
      sceneModule.finishConfiguratorView()
    }
    AppContext.instance.refresh()
  }
}
