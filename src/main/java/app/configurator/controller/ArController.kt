/*
 * Keeps the configurator's augmented-reality flags and maps the tracker search status and
 * presenter quality onto the presenter's user-context state. ArController is attached as an
 * environment listener. On each mode entry it resets its flags and, inside controllerOp blocks,
 * hides the tutorial and picks a starting context state for the 3D mode. setArState stores a new
 * quality and then reruns updateArState.
 */
package app.configurator.controller

import app.api2.ShadeSearchStates.SearchStatus
import app.configurator.AppContext
import app.configurator2.ConfiguratorController
import app.configurator2.ControllerBase
import app.datalayer.DataLayerRegistry
import errors.ErrorBuilder
import app.configurator.listeners.StateListener as EnvironmentListener
import app.util.PendingCounter
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import java.util.Timer
import java.util.TimerTask

class ArController : ControllerBase(), EnvironmentListener {

  /**
   * Each state says whether content is shown; only the click, furniture, initializing and
   * searching states pass false.
   */
  enum class ArState(val isContentDisplayed: Boolean = true) {
    IDLE,
    AR_TRACKING_NEEDS_CLICK(false),
    AR_TRACKING_WITH_FURNITURE,
    AR_NEEDS_FURNIURE(false),
    AR_INITIALIZING(false),
    AR_SEARCHING(false),
    WHITE_PAGE_EDITION_STEP1,
    WHITE_PAGE_EDITION_STEP2,
    WHITE_PAGE_CAMERA
  }

  enum class DisplayState(val isDisplayed: Boolean) {
    HIDDEN(false),
    DISPLAYED(true)
  }

  val pending: PendingCounter = PendingCounter(0)

  /** The AR timer and its scheduled tasks by key; a stopped timer is replaced on start. */
  class Timers {
    var timer: Timer? = null
    val tasks = HashMap<Any, TimerTask>()
  }

  val timers = Timers()
  /**
   * Reset with arTracking and arReady on every mode entry.
   */
  private var arActive = false
  private var arTracking = false
  private var arReady = false

  fun isArReady(): Boolean = arReady

  fun isArTracking(): Boolean = arTracking

  fun isArActive(): Boolean = arActive

  fun setArActive(arActive: Boolean) {
    this.arActive = arActive
  }

  /**
   * Ready means the loader is not in LOADING and the project has at least one configuration of any
   * kind, unlike updateArState, which checks basic configurations.
   */
  fun isDataReady(controller: ConfiguratorController): Boolean {
    return (controller.configurationLoader.loadingState != ConfigurationLoader.State.LOADING &&
        controller.presenter.projectState.project.allConfigurations().isNotEmpty())
  }

  /**
   * Acts only when the current 3D mode uses the camera. An empty project prompts for furniture,
   * unless products are still loading or the hint is disabled. Otherwise the state, and whether AR
   * is tracking, follow the tracker search status.
   */
  fun updateArState(controller: ConfiguratorController, forceUpdate: Boolean) {
    if (controller.presenter.mode3d.useCamera()) {
      val configurations = controller.presenter.projectState.project.basicConfigurations()
      if (configurations.isEmpty() &&
          controller.configurationLoader.loadingState != ConfigurationLoader.State.LOADING &&
          DataLayerRegistry.settings().isFurnitureHintEnabled()) {
        controller.presenter.setUserContextState(ArState.AR_NEEDS_FURNIURE, forceUpdate)
      } else {
        val searchState = controller.presenter.searchState
        // Updated only on this branch, so it keeps its last value while the furniture prompt is
        // shown.
        arTracking = searchState === SearchStatus.TRACKING
        when {
          searchState === SearchStatus.SEARCHING ->
              controller.presenter.setUserContextState(ArState.AR_SEARCHING, forceUpdate)
          searchState === SearchStatus.INITIALIZING ->
              controller.presenter.setUserContextState(ArState.AR_INITIALIZING, forceUpdate)
          searchState === SearchStatus.TRACKING -> {
            // For example, quality 1 with isVuforiaDataNeeded off gives AR_TRACKING_NEEDS_CLICK,
            // while quality 2 gives AR_TRACKING_WITH_FURNITURE whatever the flag.
            if (controller.presenter.quality == 2.toShort() || ModelConfiguration.isVuforiaDataNeeded) {
              controller.presenter.setUserContextState(
                  ArState.AR_TRACKING_WITH_FURNITURE, forceUpdate)
            } else {
              controller.presenter.setUserContextState(
                  ArState.AR_TRACKING_NEEDS_CLICK, forceUpdate)
            }
          }
          else -> AppContext
              .errorReporter()
              .report(
                  ErrorBuilder.ErrorFactory.from(
                          IllegalStateException("Unknown AR state received"))
                      .error)
        }
      }
    }
  }

  fun setArVisible(visible: Boolean) {
    uiOp(UpdateAllPartsOp(visible))
  }

  /**
   * The Short is stored as the presenter quality, so setArState(2) leads to
   * AR_TRACKING_WITH_FURNITURE once the search status is TRACKING.
   */
  fun setArState(state: Short, forceUpdate: Boolean = false) {
    controllerOp {
      it.presenter.quality = state
      updateArState(it, forceUpdate)
    }
  }

  fun startAutoHelp(forceUpdate: Boolean = false) {
    controllerOp(AutoHelpTutorialOp(this, forceUpdate))
  }

  override fun attach(controller: ConfiguratorController) {
    this.controller = controller
    controller.addListener(this)
  }

  /**
   * Listener removal runs through controllerOp, while the controller reference is cleared at once.
   */
  fun detach() {
    controllerOp(DetachOp(this))
    controller = null
  }

  override fun onModeEntered() {
    arActive = false
    arTracking = false
    arReady = false
    controllerOp {
      it.presenter.setTutorialState(DisplayState.HIDDEN)
      when (it.presenter.mode3d) {
        Mode3d.AR -> {
          // In AR mode nothing is refreshed until the UI reports ready.
          if (AppContext.ui().isReady) {
            // Search state and quality are captured now and written back in separate nested
            // operations, each followed by a forced updateArState, so the view is invalidated and
            // the context state recomputed.
            val searchState = it.presenter.searchState
            controllerOp {
              it.presenter.searchState = searchState
              it.presenter.view.invalidate()
              updateArState(it, true)
            }

            val quality = it.presenter.quality
            controllerOp {
              it.presenter.quality = quality
              updateArState(it, true)
            }
          }
        }
        // White-page modes get a fixed starting state, forced; any other mode only has the
        // tutorial hidden.
        Mode3d.WHITEPAGE_CAMERA ->
            it.presenter.setUserContextState(ArState.WHITE_PAGE_CAMERA, true)
        Mode3d.WHITEPAGE_EDITOR ->
            it.presenter.setUserContextState(ArState.WHITE_PAGE_EDITION_STEP1, true)
        else -> {}
      }
    }
  }

  override fun onStop() {}

  private class DetachOp(private val arController: ArController) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
      controller.removeListener(arController)
    }
  }
}
