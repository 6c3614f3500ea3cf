package app.configurator.toolbox

import app.configurator.AppComponent
import app.configurator.AppContext
import app.configurator2.ConfiguratorController
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.objects.runtime.Configuration

// Operations the configurator posts to its toolbox; each runs with the controller.

/** The project changed; a change of saved project closes the pages showing the old one. */
class ToolboxRefreshOp(
    private val userChanged: Boolean,
    private val toolbox: ToolboxController,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        val page = toolbox.currentPage
        if (userChanged &&
            (
                page == ToolboxContract.ToolboxPage.PROJECT_EDITION ||
                    page == ToolboxContract.ToolboxPage.RECAP_ONLY ||
                    page == ToolboxContract.ToolboxPage.RECAP_CART ||
                    page == ToolboxContract.ToolboxPage.RECAP_DIRECT_SEND
            )
        ) {
            toolbox.show(ToolboxContract.ToolboxPage.NO_TOOLBOX)
        } else {
            toolbox.refreshDisplay()
        }
    }
}

class AccessoryChangedOp(private val toolbox: ToolboxController) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) = toolbox.refreshDisplay()
}

/** A deselection closes the configuration page, which needs a selected configuration. */
class ConfigurationSelectedOp(
    private val toolbox: ToolboxController,
    private val configuration: Configuration?,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        if ((configuration == null || configuration.isRoom) &&
            toolbox.currentPage == ToolboxContract.ToolboxPage.CONFIGURATION
        ) {
            toolbox.show(ToolboxContract.ToolboxPage.NO_TOOLBOX)
        } else {
            toolbox.refreshDisplay()
        }
    }
}

/** A click on nothing closes the panel when the user made it. */
class EmptyClickOp(
    private val byUser: Boolean,
    private val toolbox: ToolboxController,
) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        if (byUser) {
            toolbox.show(ToolboxContract.ToolboxPage.NO_TOOLBOX)
        }
    }
}

class MultiselectionOp(private val toolbox: ToolboxController) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        toolbox.isMultiselectionEnabled = !toolbox.isMultiselectionEnabled
        toolbox.refreshDisplay()
    }
}

class PoicOp(private val toolbox: ToolboxController) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) = toolbox.setPoicEnabled(!toolbox.isPoicEnabled)
}

class PriceToggleOp(private val toolbox: ToolboxController) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) = toolbox.refreshDisplay()
}

/** Simplified creation: the displayed project is created at once, without the edition page. */
class ProjectCreationOp : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        AppComponent.projects().createProject(controller.data().projectState.project)
    }

    companion object {
        @JvmField
        val INSTANCE = ProjectCreationOp()
    }
}

/** Entering a mode starts with a closed panel. */
class ResetPanelOp(private val toolbox: ToolboxController) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        toolbox.chooser = null
        toolbox.show(ToolboxContract.ToolboxPage.NO_TOOLBOX)
    }
}

/** Opens the chooser of [target] for the selected configurations, the first one leading. */
private fun openSelectionChooser(
    controller: ConfiguratorController,
    toolbox: ToolboxController,
    target: ChooserRequest.Target,
) {
    val instances = controller.data().projectState.selectedConfigurations().map { it.instanceId() }
    if (instances.isNotEmpty()) {
        toolbox.openChooser(ChooserRequest(target, instances.first(), instances, true), false)
    }
}

class ShowAccessoriesOp(private val toolbox: ToolboxController) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) =
        openSelectionChooser(controller, toolbox, ChooserRequest.Target.TARGET_ACCESSORIES)
}

class ShowShadesOp(private val toolbox: ToolboxController) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) =
        openSelectionChooser(controller, toolbox, ChooserRequest.Target.TARGET_SHADES)
}

/** On start, the chooser asked for while stopped is opened. */
class ToolboxStartOp(private val toolbox: ToolboxController) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        val pending = toolbox.pendingChooser
        toolbox.pendingChooser = null
        if (pending != null) {
            toolbox.openChooser(pending, true)
        } else {
            toolbox.refreshDisplay()
        }
    }
}

/** Shows the names of the displayed products that have no price, when that warning is on. */
class WarningsOp : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        val warnings =
            if (ModelConfiguration.isNoPriceWarningEnabled) {
                controller.data().projectState.project.basicConfigurations()
                    .filter { it.price() == null }
                    .map { it.name() }
            } else {
                emptyList()
            }
        AppContext.instance.services().showWarnings(warnings)
    }

    companion object {
        @JvmField
        val INSTANCE = WarningsOp()
    }
}

/** The first white page camera listener makes the white page banner available. */
class WhitePageListenerOp(private val toolbox: ToolboxController) : (ConfiguratorController) -> Unit {
    override fun invoke(controller: ConfiguratorController) {
        if (toolbox.whitePageStatus == app.configurator.listeners.WhitePageCameraListener.Status.DISABLED) {
            toolbox.whitePageStatus = app.configurator.listeners.WhitePageCameraListener.Status.OFF
        }
        toolbox.refreshBanner()
    }
}
