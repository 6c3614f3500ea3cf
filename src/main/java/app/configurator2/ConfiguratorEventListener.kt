/*
 * Dispatches each value a reactive stream delivers to the configurator controller, choosing the
 * action by the integer kind fixed when the listener is built. The value is cast to the type that
 * kind expects, so a value of the wrong type throws ClassCastException. Kinds 0 and 1 pass a
 * throwable to onProjectDeleted, and kind 2 refreshes the displayed configurations and the offered
 * actions. Kinds 3 to 8 forward the value to the AR controller, the callbacks or the screenshot
 * capture. Any other kind reports a generic error and closes the toolbox panel.
 */
package app.configurator2

import app.callbacks.Actions.ActionType
import app.callbacks.ConfiguratorCallbacks.StateUpdate
import app.sketch.GridPoint
import app.configurator.AppContext
import errors.ErrorBuilder
import com.badlogic.gdx.math.Vector2 as FrameData
import app.support.ErrorDetails
import com.badlogic.gdx.utils.LongArray
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.objects.server.PointOfInformation
import io.reactivex.rxjava3.functions.Consumer

/**
 * One listener instance handles a single kind, so each stream that feeds the controller needs its
 * own listener built with the matching kind.
 */
class ConfiguratorEventListener<T : Any>(private val controller: ConfiguratorController, private val kind: Int) :
    Consumer<T> {

    override fun accept(t: T) {
        with(controller) {
            when (kind) {
                0, 1 -> {
                    onProjectDeleted(t as Throwable)
                }
                2 -> {
                    val insights = t as LongArray
                    val s = scene
                    // Copies the primitive LongArray into a list of boxed ids. A size of 3 gives
                    // three entries in the same order.
                    val id = ArrayList<Long>()
                    for (i in 0 until insights.size) {
                        id.add(insights.get(i))
                    }
                    // Actions are re-announced only when the scene reports that its displayed
                    // configurations changed.
                    if (s.updateDisplayedConfigurations(id, true, false)) {
                        val newItems = ArrayList<ActionType>()
                        if (callbacks.canConfigure(scene.projectState.preferences())) {
                            newItems.add(ActionType.CONFIGURATION)
                        }
                        if (scene.loadMode.isReplacement()) {
                            newItems.add(ActionType.CATALOG_REPLACE)
                        }
                        // True when the project has no configurations yet, and passed as both
                        // leading flags of notifyActions.
                        val showAdder = scene.projectState.currentProjectConfigs().isEmpty()
                        callbacks.notifyActions(
                            showAdder,
                            showAdder,
                            *newItems.toTypedArray(),
                        )
                    }
                }
                3 -> arController.setArState(
                    t as Short,
                )
                4 -> callbacks.setInformation(t as PointOfInformation)
                5 -> callbacks.start(t as Boolean, false)
                6 -> {
                    val res = t as Boolean

                    callbacks.let {
                        // A StateUpdate is posted only when the requested visibility differs from
                        // the current one, so repeating the same value posts nothing.
                        if (it.visible != res) {
                            it.post(StateUpdate(it, res, false))
                        }
                    }
                }

                7 -> captureComponents.screenshot.onPress(t as GridPoint)
                8 -> {
                    captureComponents.screenshot.addPoint(
                        t as List<FrameData>,
                    )
                }
                else -> {
                    // Every kind outside 0 to 8 lands here, and the value must be a Throwable.
                    val err = t as Throwable
                    val msg = Model.instance().text(Strings.ERROR_GENERIC)
                    val error = ErrorBuilder.ErrorFactory.create(
                        ErrorDetails(msg, err),
                    )
                    val nonCacheReporter = AppContext.errorReporter
                    // The generic error text from Model, wrapped with the cause, is reported
                    // before the panel closes.
                    nonCacheReporter.report(error.message)
                    toolbox.closePanel()
                }
            }
        }
    }
}
