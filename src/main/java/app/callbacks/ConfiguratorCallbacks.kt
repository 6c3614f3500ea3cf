package app.callbacks

import app.callbacks.Actions.ActionType
import buttons.ActionButtons.Action
import app.configurator2.ConfiguratorController
import app.configurator2.ControllerBase
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.server.PointOfInformation

/**
 * What the configurator tells its panel: the actions offered on the displayed configurations, the
 * point of information shown, whether the panel shows and whether a wait runs. Each change redraws
 * the panel.
 */
class ConfiguratorCallbacks : ControllerBase() {
    var actions: List<ActionType> = emptyList()
        private set
    var showAdder = false
        private set
    var showAdderButton = false
        private set
    var information: PointOfInformation? = null
        private set
    var visible = false
    var started = false
        private set
    var waiting = false
        private set

    /** The configuration action is offered when one of [configurations] has targets to configure. */
    fun canConfigure(configurations: List<Configuration>): Boolean =
        configurations.any { it.targets.allTargets().isNotEmpty() }

    /** The buttons of a group as the actions offered on the selection leave them: the configure buttons only while the configuration is. */
    fun offered(buttons: List<Action>): List<Action> =
        buttons.filter { ActionType.CONFIGURATION in actions || it != Action.CONFIGURE_ACCESSORIES && it != Action.CONFIGURE_SHADES }

    fun notifyActions(showAdder: Boolean, showAdderButton: Boolean, vararg actions: ActionType) {
        this.showAdder = showAdder
        this.showAdderButton = showAdderButton
        this.actions = actions.toList()
        refresh()
    }

    fun setInformation(information: PointOfInformation?) {
        this.information = information
        refresh()
    }

    fun start(started: Boolean, waiting: Boolean) {
        this.started = started
        this.waiting = waiting
        refresh()
    }

    fun onWaitStarted(controller: ConfiguratorController) {
        waiting = true
        controller.toolbox.refreshDisplay()
    }

    override fun reset() {
        actions = emptyList()
        information = null
        visible = false
        started = false
        waiting = false
    }

    private fun refresh() {
        postImmediate { it.toolbox.refreshDisplay() }
    }

    /** Shows or hides the panel. */
    class StateUpdate(
        private val callbacks: ConfiguratorCallbacks,
        private val visible: Boolean,
        private val waiting: Boolean,
    ) : (ConfiguratorController) -> Unit {
        override fun invoke(controller: ConfiguratorController) {
            callbacks.visible = visible
            callbacks.waiting = waiting
            controller.toolbox.refreshDisplay()
        }
    }
}
