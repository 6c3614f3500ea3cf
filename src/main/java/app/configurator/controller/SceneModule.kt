package app.configurator.controller

import app.configurator.AppContext
import app.configurator.parts.LoadContext
import app.configurator2.ConfiguratorController
import app.configurator2.ControllerBase
import app.scene8.ProjectState
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.PartChooserItem
import com.talrerel.quadenix.core.model.objects.server.BasePart
import errors.ErrorBuilder
import io.reactivex.rxjava3.core.Observable
import store.ItemStore

/**
 * The part of the configurator that loads projects and parts into the 3D scene: it keeps where
 * the loading stands (the load state and stage, whether 3D is loaded, where the model is) and
 * takes the load requests the controller's operations make. The loader that runs them extends it.
 */
abstract class SceneModule : ControllerBase() {

    /** Where loading the configurator's content stands. */
    enum class LoadState {
        IDLE,
        LOADING,
        LOADED,
    }

    /** The step a running load is at. */
    enum class LoadStage {
        NONE,
        LOADING_MODEL_DATA,
        LOADING_PART_DATA,
        LOADING_IN_3D,
    }

    /** Whether the 3D mode is loaded. */
    enum class State3d {
        NOT_LOADED,
        LOADED,
    }

    /** Where the displayed model stands. */
    enum class ModelState {
        ABSENT,
        LOADING_DATA,
        WAITING_FOR_3D,
        LOADING_IN_3D,
        DISPLAYED,
    }

    var state: LoadState = LoadState.IDLE

    private var loadStage = LoadStage.NONE
    private var state3d = State3d.NOT_LOADED
    private var modelState = ModelState.ABSENT

    fun getLoadStage(): LoadStage = loadStage

    fun setLoadStage(stage: LoadStage) {
        loadStage = stage
    }

    fun get3dState(): State3d = state3d

    fun set3dState(state: State3d) {
        state3d = state
    }

    fun getModelState(): ModelState = modelState

    fun setModelState(state: ModelState) {
        modelState = state
    }

    override fun reset() {
        state = LoadState.IDLE
        loadStage = LoadStage.NONE
        state3d = State3d.NOT_LOADED
        modelState = ModelState.ABSENT
    }

    /** Loads the models of [state]; each emission is a number of bytes read, the sequence ends once they are loaded. */
    abstract fun modelSequence(state: ProjectState): Observable<Long>

    /** Starts loading the 3D mode; [onLoaded] runs on the controller once it is loaded. */
    abstract fun startLoading(onLoaded: (ConfiguratorController) -> Unit)

    /** The data of the models [modelSequence] loads has arrived. */
    abstract fun onModelDataLoaded(controller: ConfiguratorController)

    /** Shows [state] in 3D once its models are loaded. */
    abstract fun displayModel(
        controller: ConfiguratorController,
        state: ProjectState,
    )

    /** Ends the loading of the configurator's view once nothing waits for 3D. */
    abstract fun finishConfiguratorView()

    /** Loads the parts of every configuration of [state]. */
    abstract fun loadParts(
        controller: ConfiguratorController,
        state: ProjectState,
    )

    /** Loads [parts] into the configuration of [instanceId], for the chooser [item] when given. */
    abstract fun loadParts(
        controller: ConfiguratorController,
        instanceId: Long,
        parts: List<BasePart<*, *>>,
        item: PartChooserItem?,
    )

    /** Loads the part of [context] with the shades [themeShades] gives, keeping [defaults]. */
    abstract fun loadPart(
        controller: ConfiguratorController,
        context: LoadContext,
        themeShades: () -> List<BasePart<*, *>>,
        defaults: List<Long>,
    )

    /** Loads the default parts [defaults] gives for the part of [request], on [instances]. */
    abstract fun loadDefaultParts(
        controller: ConfiguratorController,
        request: PartLoadRequest,
        defaults: () -> List<BasePart<*, *>>,
        instances: List<PartInstance>,
    )

    /** The [parts] of the configuration of [instanceId] are loaded and stored in [store]. */
    abstract fun onPartsLoaded(
        controller: ConfiguratorController,
        instanceId: Long,
        parts: List<BasePart<*, *>>,
        item: PartChooserItem?,
        store: ItemStore,
    )

    /** Loading [parts] into the configuration of [instanceId] failed with [error]. */
    abstract fun onPartsLoadError(
        controller: ConfiguratorController,
        error: Throwable,
        instanceId: Long,
        parts: List<BasePart<*, *>>,
        item: PartChooserItem?,
    )

    /** Reports that loading into the configuration of [instanceId] failed, then runs [callbacks]. */
    abstract fun reportLoadError(
        controller: ConfiguratorController,
        error: Throwable,
        instanceId: Long,
        callbacks: List<Runnable>,
        chooserItem: PartChooserItem?,
        otherChooserItem: PartChooserItem?,
    )

    /** Reports that the model could not be loaded, with the text of [message] for the user. */
    fun reportLoadError(
        controller: ConfiguratorController,
        error: Throwable,
        message: Strings,
    ) {
        setModelState(ModelState.ABSENT)
        AppContext.errorReporter().report(
            ErrorBuilder.from(error).message(Model.instance().text(message)).error,
        )
        controller.data().view.onRefresh()
    }
}
