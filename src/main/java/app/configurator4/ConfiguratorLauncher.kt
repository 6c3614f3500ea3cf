/*
 * Turns projects, configurations and configuration ids into ProjectState objects and queues their
 * opening in the configurator. Every opening path ends in openInSubscription, which queues a
 * LoadStateAction. That action validates each configuration through PayloadMapper.MODEL_VALIDATION
 * on the io scheduler; on the main scheduler it either hands a valid state to
 * ErrorHandlingConsumer or fails with IllegalStateException. openParametric reads a configuration
 * first, then openConfiguration either builds a one-configuration state or, for a predefined
 * project, hands off to ConfigurationLoader.downloadAndLoad. loadIntoViewer applies a state to the
 * app data, choosing how from data readiness, display status and load mode.
 */
package app.configurator4

import app.cart.ProjectLoadCallback
import app.configurator.AppContext
import configuration.ConfiguratorConfiguration
import errors.ErrorBuilder
import app.loading.LoadListener
import app.scene8.ProjectState
import app.ralralix.tools.PayloadMapper
import app.transformation.DefaultRotation
import app.transformation.DefaultTranslation
import app.transformation.TransformationSet
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.core.model.enums.project.EnvironmentType
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.ParametricInformation
import com.talrerel.quadenix.core.model.objects.runtime.Project
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

internal object ConfiguratorLauncher {
    /**
     * An explicit loadMode wins; otherwise clean chooses between loading with or without
     * transformations. Example: with loadMode null and clean true, the mode is
     * CLEAN_LOAD_PROJECT_NO_TRANSFORMATIONS.
     */
    @JvmStatic
    fun openProject(
        queue: TaskQueue,
        onError: Consumer<in Throwable>,
        project: Project,
        loadMode: ProjectState.ProjectLoadMode? = null,
        clean: Boolean = false,
    ) {
        val state = ProjectState()
        state.setProject(project)
        var mode: ProjectState.ProjectLoadMode? = loadMode
        if (mode == null) {
            mode = if (clean) {
                ProjectState.ProjectLoadMode.CLEAN_LOAD_PROJECT_NO_TRANSFORMATIONS
            } else {
                ProjectState.ProjectLoadMode.CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS
            }
        }
        state.setMode(mode)
        // clean resets transformations even when loadMode is given: each configuration in the
        // project's configurations map gets a default translation and rotation.
        if (clean) {
            for (configuration in state.project.configurations.values) {
                configuration.setTransformations(
                    TransformationSet(
                        DefaultTranslation(),
                        DefaultRotation()
                    )
                )
            }
        }
        // No load listener is passed, so only the error callback and ErrorHandlingConsumer see the
        // outcome.
        openInSubscription(queue, null, onError, state)
    }

    /** Opens [project] in the configurator, keeping its transformations. */
    @JvmStatic
    fun loadProject(
        queue: TaskQueue,
        onError: Consumer<in Throwable>,
        project: Project,
    ) = openProject(queue, onError, project)

    /** Opens the project [configuration] describes, its load errors being reported. */
    @JvmStatic
    fun launch(configuration: ConfiguratorConfiguration) {
        // A new TaskQueue is made on each call, and load failures go to the app's error reporter
        // instead of back to a caller.
        openInSubscription(
            TaskQueue(),
            null,
            { error -> AppContext.errorReporter().report(ErrorBuilder.from(error).error) },
            configuration.toProjectState(),
        )
    }

    /**
     * A configuration with a predefined project is downloaded and parsed first, and
     * ProjectLoadCallback takes the result. Any other configuration is placed in a new state that
     * holds only that configuration.
     */
    @JvmStatic
    fun openConfiguration(
        queue: TaskQueue,
        configuration: Configuration,
        loadMode: ProjectState.ProjectLoadMode,
        onError: Consumer<in Throwable>,
    ) {
        val predefinedProject = configuration.predefinedProject()
        if (predefinedProject != null) {
            ConfigurationLoader.downloadAndLoad(
                queue,
                configuration,
                ProjectLoadCallback(queue, loadMode, configuration, onError),
                onError
            )
        } else {
            val projectState = ProjectState()
            projectState.setMode(loadMode)
            projectState.project.addConfiguration(configuration)
            openInSubscription(queue, null, onError, projectState)
        }
    }

    /**
     * Reading and opening are chained with the same queue, load mode and error handler, so a
     * failed read never reaches openConfiguration.
     */
    @JvmStatic
    fun openParametric(
        queue: TaskQueue,
        configurationId: Long,
        parametricInformation: ParametricInformation?,
        loadMode: ProjectState.ProjectLoadMode,
        onError: Consumer<in Throwable>,
    ) {
        ConfigurationLoader.readConfiguration(
            configurationId,
            parametricInformation,
            queue,
            { configuration -> openConfiguration(queue, configuration, loadMode, onError) },
            onError
        )
    }

    /**
     * Reduces the results to the first one that is not VALID; for example VALID, NO_MODEL_ERROR,
     * VALID gives NO_MODEL_ERROR. A project with no configurations counts as VALID.
     */
    private fun getStateValidity(projectState: ProjectState): Observable<ValidityState> {
        val allConfigurations: List<Configuration> = projectState.project.allConfigurations()
        return if (allConfigurations.isEmpty()) {
            Observable.just(ValidityState.VALID)
        } else Observable.fromIterable(allConfigurations).map(PayloadMapper.MODEL_VALIDATION)
            .reduce { first, next -> if (first != ValidityState.VALID) first else next }.defaultIfEmpty(ValidityState.VALID).toObservable()
    }

    fun openInSubscription(
        queue: TaskQueue,
        listener: LoadListener?,
        onError: Consumer<in Throwable>,
        projectState: ProjectState,
    ) {
        // Every opening is queued under the same key.
        queue.add("ConfiguratorOpennerKey", LoadStateAction(projectState, onError, listener))
    }

    /** Opens [projectState] in the configurator once its models are checked; gives the subscription. */
    class LoadStateAction(
        private val projectState: ProjectState,
        private val onError: Consumer<in Throwable>,
        private val listener: LoadListener?,
    ) : () -> io.reactivex.rxjava3.disposables.Disposable {
        /**
         * doOnTerminate tells the listener on both completion and error, but not when the
         * subscription is disposed before the stream ends.
         */
        override fun invoke(): io.reactivex.rxjava3.disposables.Disposable =
            getStateValidity(projectState)
                .flatMap { validity ->
                    // Only a valid state is opened; a configuration without model fails the opening.
                    if (validity == ValidityState.VALID) Observable.just(projectState)
                    else Observable.error(IllegalStateException("Cannot open a project with a configuration without model"))
                }
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AppContext.getStatus().mainScheduler())
                .doOnTerminate { listener?.onLoaded() }
                .subscribe(ErrorHandlingConsumer(onError, 0), onError)
    }

    /**
     * The mode is resolved up front but used only when the app data is not ready. In that case the
     * state is loaded with that mode and the status is refreshed.
     */
    fun loadIntoViewer(projectState: ProjectState) {
        val mode3dModel: Mode3d = ConfigurationLoader.resolveMode3d(projectState)
        val configurations: List<Configuration> = projectState.project.allConfigurations()
        for (configuration in configurations) {
            // Each configuration's furniture goes back to its default variant before any load.
            if (configuration.hasFurniture()) {
                configuration.furniture().resetDefaultVariant()
            }
        }
        // When the data is ready, the selection is cleared and the state is loaded through
        // loadState. The load mode can change only when the app is displayed and the mode is not
        // clean.
        if (AppContext.data().isReady()) {
            AppContext.data().clearSelection()
            if (AppContext.getStatus().isDisplayed()) {
                if (projectState.mode.isClean()) {
                    AppContext.data().loadState(projectState)
                } else {
                    // Outside the room configuration, added configurations are loaded on their own.
                    if (projectState.mode == ProjectState.ProjectLoadMode.ADD_CONFIGURATIONS
                        && projectState.project.environment().type() == EnvironmentType.ROOM_3D
                        && !AppContext.data().data().mode3d.displayRoomConfiguration()
                    ) {
                        projectState.setMode(ProjectState.ProjectLoadMode.CLEAN_LOAD_CONFIG)
                    }
                    AppContext.data().loadState(projectState)
                }
            } else {
                AppContext.data().loadState(projectState)
            }
            return
        }
        AppContext.data().loadWithMode(mode3dModel, projectState)
        AppContext.getStatus().refresh()
    }

    /**
     * NO_MODEL_ERROR makes LoadStateAction fail the opening instead of passing the state on.
     */
    enum class ValidityState {
        VALID, NO_MODEL_ERROR;
    }

    enum class ConfigurationStep {
        FIRST_CONFIGURATION, NEXT_PREVIOUS_CONFIGURATION;
    }
}
