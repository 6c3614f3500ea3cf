/*
 * Loads configurations and predefined projects off the main thread, then picks the 3D mode and
 * mode screen to open them with. For a configuration with a predefined project,
 * downloadPredefinedProject runs loadPredefinedProjectFile on the computation scheduler. That step
 * parses the project file into exactly one Project and attaches it to the configuration, and
 * success is then delivered on the main scheduler. downloadAndLoad makes the same call but wraps
 * the error path in ConfigurationErrorHandler, which reports each failure with a readable message.
 * readConfiguration fetches a configuration by id on the io scheduler, and resolveMode3d,
 * resolveVisualizationMode and getModeCode turn a project state into a mode and a mode into a
 * screen identifier.
 */
package app.configurator4

import app.datalayer.DataLayerRegistry as CatalogRegistry
import app.configurator.AppContext
import errors.ErrorBuilder
import app.exceptions.ProjectVersionNeedsUpdateException
import app.exceptions.ProjectVersionUnreadableException
import app.json.JsonParser
import app.modes.ar.ArMode
import app.modes.editor.LineEditorMode
import app.modes.editor.MaskEditorMode
import app.modes.editor.WhitePageEditorMode
import app.modes.freeze.FreezeMode
import app.modes.freeze.FreezeWhitePageMode
import app.modes.freeze.VerticalityMode
import app.modes.viewer.ViewerMode
import app.parsing.ProjectParseException
import app.repository.ProjectRepository
import app.scene8.ProjectState
import app.source.JsonSource
import app.storage.AppStorage
import com.google.common.io.Files
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.ParametricInformation
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.PredefinedProject
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import java.io.File
import java.nio.charset.Charset

/**
 * Encapsulates configuration loading.
 */
object ConfigurationLoader {
    /**
     * Downloads a predefined project, and subscribes to the result.
     * Without a predefined project, the configuration is passed on at once.
     */
    fun downloadPredefinedProject(
        queue: TaskQueue,
        configuration: Configuration,
        onError: Consumer<in Throwable>,
        onSuccess: Consumer<in Configuration>,
    ) {
        // Only a configuration with a predefined project needs the parse step. The task queued
        // under "ProjectDownload" returns the subscription's Disposable, and both callbacks run on
        // the main scheduler.
        if (configuration.predefinedProject() != null) {
            queue.add("ProjectDownload") {
                // An exception thrown while parsing goes to onError instead of onSuccess, because
                // fromCallable routes it to the error path.
                Single.fromCallable { loadPredefinedProjectFile(configuration); configuration }
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
                    .observeOn(AppContext.getStatus().mainScheduler())
                    .subscribe(onSuccess, onError)
            }
        } else {
            // Nothing is queued here: onSuccess runs at once on the calling thread, before this
            // method returns.
            onSuccess.accept(configuration)
        }
    }

    /**
     * Parse a previously downloaded project to extract configurations.
     */
    fun loadPredefinedProjectFile(configuration: Configuration) {
        // With no predefined project, or when Model.files() gives no path for its project file,
        // the method returns with nothing changed and no error.
        val predefinedProject: PredefinedProject? = configuration.predefinedProject()
        if (predefinedProject != null) {
            val projectFile: String? = Model.files().file(predefinedProject.projectFile())
            if (projectFile != null) {
                val targetProject = configuration.predefinedProject()
                // The whole file is read with the platform default charset and parsed as JSON,
                // then wrapped as a source so the projects repository of a new registry can read
                // it.
                val parsedContent =
                    JsonParser.parse(Files.asCharSource(File(projectFile), Charset.defaultCharset()).read())
                val source = JsonSource(parsedContent)
                val registry = CatalogRegistry(source, AppContext.getInstance()!!, null)
                val repository = registry[CatalogRegistry.DataLayerType.PROJECTS] as ProjectRepository
                val projects = repository.getProjects(remote = false, filter = null)
                // The file must yield exactly one project. For example, two extracted projects
                // throw ProjectParseException carrying the count, which ConfigurationErrorHandler
                // maps to the invalid-project message.
                if (projects.size != 1) {
                    throw ProjectParseException("Extracted " + projects.size + " projects from json file !")
                }
                val loadedProject: Project = projects[0]
                // Each configuration of the loaded project is marked with this configuration's
                // furniture as its predefined origin before the project is attached.
                for (otherConfiguration in loadedProject.allConfigurations()) {
                    otherConfiguration.predefinedProjectOrigin = configuration.furniture()
                }
                targetProject.loadedProject = loadedProject
            }
        }
    }

    /**
     * Sequentially download predefined project and load configuration on success.
     */
    fun downloadAndLoad(
        queue: TaskQueue,
        configuration: Configuration,
        onSuccess: Consumer<in Configuration>,
        onError: Consumer<in Throwable>,
    ) {
        // Only the error path is wrapped: success goes straight to onSuccess, while each failure
        // is reported by ConfigurationErrorHandler before onError sees it.
        downloadPredefinedProject(
            queue,
            configuration,
            ConfigurationErrorHandler(onError),
            onSuccess
        )
    }

    /**
     * Read a configuration by its ID.
     *
     * @param configurationId The configuration ID.
     */
    fun readConfiguration(
        configurationId: Long,
        parametricInfo: ParametricInformation?,
        queue: TaskQueue,
        newConfigurationConsumer: Consumer<in Configuration>,
        onError: Consumer<in Throwable>,
    ) {
        // The configuration repository is looked up when the queued task runs, not when
        // readConfiguration is called.
        queue.add("ConfigurationReading") {
            val repository = CatalogRegistry.getConfigurationRepository()
            // One configuration is emitted and then the stream completes. The load runs on the io
            // scheduler, an exception it throws reaches onError, and the result is delivered on
            // the main scheduler.
            Flowable.create<Configuration>(
                { emitter ->
                    emitter.onNext(repository.loadConfiguration(configurationId, parametricInfo))
                    emitter.onComplete()
                },
                BackpressureStrategy.BUFFER
            ).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AppContext.getStatus().mainScheduler())
                .subscribe(newConfigurationConsumer, onError)
        }
    }

    /** Reads a configuration by its id, as [readConfiguration]. */
    fun load(
        configurationId: Long,
        parametricInfo: ParametricInformation?,
        queue: TaskQueue,
        newConfigurationConsumer: Consumer<in Configuration>,
        onError: Consumer<in Throwable>,
    ) = readConfiguration(configurationId, parametricInfo, queue, newConfigurationConsumer, onError)

    /**
     * Picks the 3D mode of a project state: the environment's required mode first, then the state's own
     * mode, then the application's mode, resolved from a catalog when it is the server default.
     */
    fun resolveMode3d(projectState: ProjectState): Mode3d {
        // Example: in SERVER_DEFAULT, the first configuration that has a catalog decides the mode.
        // If no configuration has one, the default catalog is fetched, and if there is still no
        // catalog the mode falls back to VIEWER.
        var appMode: Mode3d = AppContext.getStatus().getMode()
        if (appMode == Mode3d.SERVER_DEFAULT) {
            val configurations: List<Configuration> = projectState.project.allConfigurations()
            var catalog: Catalog? = null
            for (configuration in configurations) {
                catalog = configuration.catalog()
                if (catalog != null) {
                    break
                }
            }
            if (catalog == null) {
                catalog = CatalogRegistry.getCatalogRepository().getDefaultCatalog(false)
            }
            appMode = if (catalog == null) Mode3d.VIEWER else resolveVisualizationMode(catalog)
        }
        // Precedence runs from the environment type, to the state's own visualization mode, to the
        // application mode. For example, a mode required by the environment type wins even when
        // the state sets visualizationMode.
        val modeFromProjectMode: Mode3d = projectState.visualizationMode ?: appMode
        val modeFromEnvType: Mode3d? = projectState.project.environment().type().required3dMode()
        return modeFromEnvType ?: modeFromProjectMode
    }

    /**
     * Resolve visualization mode from a catalog.
     */
    fun resolveVisualizationMode(catalog: Catalog): Mode3d {
        var modeFromCatalog: Mode3d = catalog.getVisualizationMode()
        // USE_COMPANY_VALUE defers to the company of the catalog. The registry must know that
        // company, because the !! throws NullPointerException on null.
        if (modeFromCatalog == Mode3d.USE_COMPANY_VALUE) {
            modeFromCatalog = AppStorage.getRegistry().getCompany(catalog)!!.getVisualizationMode()
        }
        return modeFromCatalog
    }

    /**
     * Maps a 3D mode to the identifier of its mode screen.
     */
    fun getModeCode(mode: Mode3d): Int {
        // Several modes share a screen: FREEZE, FREEZE_PRECOMPUTED and ERASER all open FreezeMode.
        // Any mode not listed, SERVER_DEFAULT among them, opens the viewer.
        return when (mode) {
            Mode3d.AR -> ArMode.ID
            Mode3d.FREEZE, Mode3d.FREEZE_PRECOMPUTED, Mode3d.ERASER -> FreezeMode.ID
            Mode3d.FREEZE_WHITE_PAGE -> FreezeWhitePageMode.ID
            Mode3d.LINE_EDITOR -> LineEditorMode.ID
            Mode3d.MASK_EDITOR -> MaskEditorMode.ID
            Mode3d.VERTICALITY -> VerticalityMode.ID
            Mode3d.WHITEPAGE_EDITOR, Mode3d.WHITEPAGE_CAMERA -> WhitePageEditorMode.ID
            Mode3d.VIEWER -> ViewerMode.ID
            else -> ViewerMode.ID
        }
    }

    /**
     * Reports a project loading error with a readable message, then forwards it.
     */
    class ConfigurationErrorHandler(private val onError: Consumer<in Throwable>) : Consumer<Throwable> {
        /**
         * Matching is on the exact class, so a subclass of these exceptions gets no specific
         * message. It is still reported with the builder's own text and then forwarded.
         */
        override fun accept(throwable: Throwable) {
            val errorBuilder: ErrorBuilder = ErrorBuilder.FACTORY.build(throwable)
            var message: Strings? = null
            val type: Class<out Throwable> = throwable.javaClass
            if (type == ProjectVersionUnreadableException::class.java) {
                message = Strings.ERROR_PROJECT_VERSION_UNREADABLE
            } else if (type == ProjectVersionNeedsUpdateException::class.java) {
                // Only an outdated project version marks the error as requiring an application
                // update.
                errorBuilder.requireAppUpdate()
                message = Strings.ERROR_PROJECT_VERSION_NEEDS_APP_UPDATE
            } else if (type == ProjectParseException::class.java) {
                message = Strings.ERROR_PROJECT_INVALID
            }
            if (message != null) {
                // The message key is turned into text through the model, and that text replaces
                // the builder's message.
                val text: String = Model.instance().text(message)
                errorBuilder.setMessage(text)
            }
            // Reporting comes first, so onError runs only after the error has been reported.
            AppContext.getStatus().report(errorBuilder.error)
            onError.accept(throwable)
        }
    }
}
