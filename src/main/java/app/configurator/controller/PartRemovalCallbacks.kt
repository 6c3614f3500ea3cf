package app.configurator.controller

import app.commands.Commands
import app.configurator.AppContext
import app.configurator2.ConfiguratorController
import app.loading.LoadTask
import app.scene8.ScenePresenter
import com.talrerel.quadenix.core.model.objects.server.BasePart
import errors.ErrorBuilder

/** Tells the scene a part was removed from 3D; the configuration, without it, is shown again (recap, price). */
internal class PartRemovedCallback(
    private val loader: SceneModule,
    private val configurator: ConfiguratorController,
    private val model: LoadTask,
    private val part: BasePart<*, *>,
) : Commands.Task {
    override fun run() {
        configurator.presenter.onPartAction(
            ScenePresenter.PartAction.REMOVED,
            model.configuration,
            part,
            model.loadingRequest,
        )
        loader.controllerOp { it.presenter.reloadConfiguration(model.configuration) }
    }
}

/** Tells the scene a part could not be removed from 3D, and reports why. */
internal class SceneCallbacks(
    private val loader: SceneModule,
    private val configurator: ConfiguratorController,
    private val model: LoadTask,
    private val part: BasePart<*, *>,
    private val kind: Int,
) : Commands.ErrorCallback {
    override fun onError(exc: Exception) {
        configurator.presenter.onPartAction(
            ScenePresenter.PartAction.UNLOADING_IN_3D_ERROR,
            model.configuration,
            part,
            model.loadingRequest,
        )
        AppContext.errorReporter().report(ErrorBuilder.from(exc).withParts(listOf(part)).error)
    }
}

/** Reports that the room configuration could not be reloaded in 3D. */
internal class RoomConfigurationCallback(
    private val loader: SceneModule,
    private val configurator: ConfiguratorController,
) : Commands.ErrorCallback {
    override fun onError(exc: Exception) {
        AppContext.errorReporter().report(ErrorBuilder.from(exc).error)
    }
}
