package app.configurator.scripts

import app.configurator.AppContext
import app.configurator2.ConfiguratorController
import app.configurator2.ControllerBase
import app.configurator4.JobManager
import app.ralralix.tools.PayloadMapper
import camera.CameraState
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import jobs.ScreenshotJob
import rendering.Renderer
import screenshot.Screenshots.ScreenshotType
import app.datalayer.DataLayerRegistry
import app.files.DirectoryNames
import app.listeners.ScriptsListener
import app.execution.CatalogCreator
import app.generation.GenerationRequest
import com.talrerel.quadenix.core.model.enums.FillMode
import app.requests.CallRequest
import com.talrerel.quadenix.core.model.application.FileStream
import com.talrerel.quadenix.core.model.enums.application.DirectoryType
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.ConfigurationExport
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.Shade
import errors.ErrorBuilder
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The configurator's scripts: reports, exports and screenshots run over the current furniture or
 * over every furniture of the catalogue. Their results are written in the scripts' results
 * directory, which the user can clear, share or download.
 */
class ConfiguratorScriptsImpl : ControllerBase(), ConfiguratorScripts {

    enum class Script {
        REPORT_DIMENSION_CHECKER,
        REPORT_NO_CONFIGURATION,
        REPORT_POSSIBILITIES,
        EXPORT_CONFIFURATION,
        EXPORT_ACCESSORIES,
        SAVE_PROJECT,
        SCREENSHOT_ACCESSORIES,
        SCREENSHOT_FURNITURES,
        SCREENSHOT_POSSIBILITIES,
        SCREENSHOT_THEMES,
    }

    /** What a script runs over. */
    enum class Scope(
        val allFurnitures: Boolean,
        val detailed: Boolean = false,
        val level1Accessories: Boolean = false,
        val accessories: Boolean = false,
        val possibilities: Boolean = false,
        val themes: Boolean = false,
    ) {
        CURRENT_FURNITURE(false),
        CURRENT_FURNITURE_DETAILED(false, detailed = true),
        ALL_FURNITURES(true),
        ALL_FURNITURES_DETAILED(true, detailed = true),
        CURRENT_LEVEL_1_ACCESSORIES(false, level1Accessories = true),
        ALL_LEVEL_1_ACCESSORIES(true, level1Accessories = true),
        CURRENT_ACCESSORIES(false, accessories = true),
        ALL_ACCESSORIES(true, accessories = true),
        CURRENT_POSSIBILITIES_COMBINATORICS(false, possibilities = true),
        ALL_POSSIBILITIES_COMBINATORICS(true, possibilities = true),
        CURRENT_FURNITURE_THEMES(false, themes = true),
        ALL_FURNITURE_THEMES(true, themes = true),
    }

    /** The options a script runs with, read from its scope. */
    class ScriptOptions(
        val script: Script,
        val scope: Scope,
    ) {
        val isDetailed: Boolean get() = scope.detailed
        val forAllFurnitures: Boolean get() = scope.allFurnitures
        val forLevel1Accessories: Boolean get() = scope.level1Accessories
        val forAccessories: Boolean get() = scope.accessories
        val forPossibilities: Boolean get() = scope.possibilities
        val forThemes: Boolean get() = scope.themes
    }

    /** The options of the themes report. */
    class ThemesReportOptions(
        val forAllFurnitures: Boolean,
    )

    /** True while a script runs. */
    var isRunning = false

    val scriptSubscriptions = CompositeDisposable()

    val tasks = JobManager(CoroutineScope(SupervisorJob()))

    /** The configurations the running script has still to handle. */
    val pendingConfigurations: MutableList<Configuration> = ArrayList()

    var currentConfiguration: Configuration? = null

    val currentFurnitureName: String
        get() = currentConfiguration?.furniture()?.name() ?: ""

    /** The project the running script works on. */
    var project: Project? = null

    /** The name of the running script, shown while it runs. */
    var title: String? = null

    /** How the configurations are exported. */
    val exportSettings = ConfigurationExport.Settings()

    /** What a running script works on, as its screenshots are captioned. */
    inner class ScriptEditor {
        /** The furniture being handled, by its internal reference. */
        fun selection(): Selection = Selection(currentConfiguration?.furniture()?.internalReference())

        /** How far the script is. */
        val details: Details
            get() = Details("$progress / $progressMax")
    }

    class Selection(val primaryKey: String?)

    class Details(val description: String?)

    /** True while a script handles a configuration. */
    val hasEditor: Boolean
        get() = isRunning && currentConfiguration != null

    val editor: ScriptEditor?
        get() = if (hasEditor) ScriptEditor() else null

    /** The results file being written, once a script wrote in it. */
    var currentResultsStream: FileStream? = null

    /** How many configurations the running script handled, and how many it has to. */
    var progress = 0
    var progressMax = 0

    private val openStreams = HashMap<String, FileStream>()

    override fun attach(controller: ConfiguratorController) {
        super.attach(controller)
        project = controller.data().projectState.project
    }

    /** Runs [script] over [scope], unless a script already runs. */
    fun run(
        controller: ConfiguratorController,
        script: Script,
        scope: Scope,
    ) {
        if (isRunning) return
        isRunning = true
        title = "$script $scope"
        progress = 0
        progressMax = 0
        project = controller.data().projectState.project
        val options = ScriptOptions(script, scope)
        // Each screenshot shows its configuration alone in the configurator's project, so the project shown is kept apart.
        val shown = controller.data().projectState.project.copy()
        val listener = object : ScriptsListener {
            override fun onFinished() = finish(controller, "$script finished")

            override fun onFailed(error: Throwable) = finish(controller, null)
        }
        tasks.setAndLaunch(script, Dispatchers.IO) {
            when (script) {
                Script.EXPORT_CONFIFURATION, Script.EXPORT_ACCESSORIES ->
                    ExportConfigCoroutine(this@ConfiguratorScriptsImpl, listener, options).invoke(this)
                Script.SCREENSHOT_ACCESSORIES, Script.SCREENSHOT_FURNITURES, Script.SCREENSHOT_POSSIBILITIES ->
                    try {
                        configurations(listener, options).collect { configuration ->
                            advanceProgress()
                            currentConfiguration = configuration
                            screenshot(controller, configuration, "${script}_$scope".lowercase())
                        }
                        // The configurator shows again the project it showed before the screenshots.
                        withContext(Dispatchers.Main) { controller.loadProject(shown) }
                        onExportFinished(listener)
                    } catch (e: Throwable) {
                        runCatching { withContext(NonCancellable + Dispatchers.Main) { controller.loadProject(shown) } }
                        onExportFailed(listener, e)
                    }
                Script.REPORT_POSSIBILITIES ->
                    try {
                        configurations(listener, options)
                            .collect(PossibilitiesReportCollector(options, this@ConfiguratorScriptsImpl, options.isDetailed))
                        onExportFinished(listener)
                    } catch (e: Throwable) {
                        onExportFailed(listener, e)
                    }
                Script.REPORT_NO_CONFIGURATION ->
                    try {
                        reportFurnituresWithoutConfiguration()
                        onExportFinished(listener)
                    } catch (e: Throwable) {
                        onExportFailed(listener, e)
                    }
                Script.REPORT_DIMENSION_CHECKER ->
                    try {
                        configurations(listener, options).collect { configuration ->
                            advanceProgress()
                            currentConfiguration = configuration
                            DimensionsCheckerStream(configuration).invoke(executionResultsStream())
                        }
                        onExportFinished(listener)
                    } catch (e: Throwable) {
                        onExportFailed(listener, e)
                    }
                Script.SCREENSHOT_THEMES ->
                    ThemesReportJob(this@ConfiguratorScriptsImpl, controller, ThemesReportOptions(options.forAllFurnitures)).run()
                Script.SAVE_PROJECT ->
                    try {
                        controller.data().projectState.project.let { saveProject(controller, it) }
                    } catch (e: Throwable) {
                        onExportFailed(listener, e)
                    }
            }
        }
    }

    /**
     * Shows [configuration] alone in the configurator and takes its screenshot, waiting until the
     * screenshot is taken (at most [SCREENSHOT_TIMEOUT_MS]): the 3D view's frame, which the
     * configurator saves in the results' [folder], named after the furniture and the progress.
     */
    private suspend fun screenshot(
        controller: ConfiguratorController,
        configuration: Configuration,
        folder: String,
    ) {
        val project = Project()
        project.addConfiguration(configuration)
        val photo = CompletableDeferred<File?>()
        withContext(Dispatchers.Main) {
            controller.loadProject(project)
            controller.screenshots.takeScreenshot(ScreenshotType.PROJECT, { photo.complete(it) }, CameraState())
        }
        val frame = withTimeoutOrNull(SCREENSHOT_TIMEOUT_MS) { photo.await() } ?: return
        PayloadMapper.SCREENSHOT.apply(ScreenshotJob.Params(ScreenshotJob.Request(ScreenshotJob.Type.FURNITURE), FrameCapture(frame),
            folder, null, configuration.furniture().internalReference(), null, "$progress"))
    }

    /** The 3D view's frame written in [file], as a capture to export. */
    private class FrameCapture(file: File) : Renderer.ScreenshotTarget {
        override val pixmap = Pixmap(FileHandle(file))

        override fun dispose() = pixmap.dispose()
    }

    /** Writes in the results the furnitures whose configuration cannot be loaded. */
    private fun reportFurnituresWithoutConfiguration() {
        for (furniture in DataLayerRegistry.furnitures.allFurnitures()) {
            advanceProgress()
            try {
                DataLayerRegistry.current().loadConfiguration(furniture.id(), null)
            } catch (e: Exception) {
                executionResultsStream().append(
                    reports.toReportLine(listOf(furniture.internalReference(), furniture.id().toString(), e.message ?: "")),
                )
            }
        }
    }

    /** The configurations a script handles: those of the scope, generated as its options ask. */
    fun configurations(
        listener: ScriptsListener,
        options: ScriptOptions,
    ): Flow<Configuration> {
        val generator: (suspend (Configuration?, Furniture) -> Flow<Configuration>)? =
            when {
                options.forPossibilities ->
                    withConfiguration(FinalConfigurationsPossibilitiesGenerator(
                        Ref.BooleanRef().apply { element = true },
                        Ref.BooleanRef(),
                        Ref.BooleanRef().apply { element = true },
                        Ref.BooleanRef().apply { element = true },
                        Ref.BooleanRef().apply { element = true },
                        Ref.ObjectRef<List<String>>().apply { element = emptyList() },
                        Ref.BooleanRef(),
                        Ref.ObjectRef<List<String>>().apply { element = emptyList() },
                        Ref.ObjectRef<List<String>>().apply { element = emptyList() },
                        Ref.ObjectRef<List<String>>().apply { element = emptyList() },
                    ))
                options.forAccessories || options.forLevel1Accessories -> {
                    val generator = FurnitureConfigurationGenerator(
                        Ref.BooleanRef().apply { element = options.forLevel1Accessories },
                        this,
                        Ref.ObjectRef<List<String>>().apply { element = emptyList() },
                        Ref.BooleanRef(),
                        Ref.ObjectRef<List<String>>().apply { element = emptyList() },
                        Ref.ObjectRef<List<String>>().apply { element = emptyList() },
                        Ref.ObjectRef<List<String>>().apply { element = emptyList() },
                    )
                    ({ configuration: Configuration?, furniture: Furniture -> generator(configuration, furniture) })
                }
                options.forThemes -> withConfiguration(FinalConfigurationsThemesGenerator)
                else -> null
            }
        return if (options.forAllFurnitures) {
            val furnitures = DataLayerRegistry.furnitures.allFurnitures().asFlow()
            if (generator == null) {
                FilteredConfigurations(MappedConfigurations(furnitures), this)
            } else {
                furnitures.flatMapConcat { FinalConfigurationsStepTwo(generator).invoke(it) }
            }
        } else {
            val current = currentConfigurations().asFlow()
            if (generator == null) current else current.flatMapConcat { FinalConfigurationsStepOne(generator).invoke(it) }
        }
    }

    /** Runs [generator] on the given configuration, else on the furniture's own configuration. */
    private fun withConfiguration(
        generator: suspend (Configuration, Furniture) -> Flow<Configuration>,
    ): suspend (Configuration?, Furniture) -> Flow<Configuration> =
        { configuration, furniture ->
            generator(configuration ?: DataLayerRegistry.current().loadConfiguration(furniture.id(), null), furniture)
        }

    /** The basic configurations of the controller's project. */
    private fun currentConfigurations(): List<Configuration> =
        controller?.data()?.projectState?.project?.basicConfigurations().orEmpty()

    /** A script keeps the configurations that have a structure to work on. */
    fun matches(configuration: Configuration): Boolean = configuration.structure() != null

    /**
     * Filters the generation of [request] by accessory references: [references] alone when
     * [strictReferences], else with [includedReferences] and [extraReferences]; never the
     * [excludedReferences].
     */
    fun applyFilters(
        request: GenerationRequest,
        references: List<String>,
        strictReferences: Boolean,
        includedReferences: List<String>,
        excludedReferences: List<String>,
        extraReferences: List<String>,
    ) {
        request.accessoryReferences.addAll(references)
        if (!strictReferences) {
            request.accessoryReferences.addAll(includedReferences)
            request.accessoryReferences.addAll(extraReferences)
        }
        request.excludedAccessoryReferences.addAll(excludedReferences)
    }

    /**
     * Filters the accessories [request] generates by names ([optionNames] too when [hasOptions]),
     * and their shades by names and materials.
     */
    fun applyOptions(
        request: CallRequest,
        materials: List<String>,
        hasOptions: Boolean,
        accessoryNames: List<String>,
        optionNames: List<String>,
        shadeNames: List<String>,
    ) {
        request.accessoryReferences.addAll(accessoryNames)
        if (hasOptions) request.accessoryReferences.addAll(optionNames)
        request.shadeReferences.addAll(shadeNames)
        request.shadeReferences.addAll(materials)
    }

    /** The themes of the scope's configurations, each configuration with one theme. */
    fun themesReportFlow(
        controller: ConfiguratorController,
        options: ThemesReportOptions,
        verbose: Boolean,
    ): Flow<Configuration> {
        this.controller = controller
        return configurations(
            object : ScriptsListener {
                override fun onFinished() = Unit

                override fun onFailed(error: Throwable) = Unit
            },
            ScriptOptions(Script.SCREENSHOT_THEMES, if (options.forAllFurnitures) Scope.ALL_FURNITURE_THEMES else Scope.CURRENT_FURNITURE_THEMES),
        )
    }

    fun finishThemesReport(controller: ConfiguratorController) {
        closeStreams()
        finish(controller, "Themes report written")
    }

    fun reportThemesError(
        controller: ConfiguratorController,
        error: Throwable,
    ) {
        closeStreams()
        onScriptError(error)
        finish(controller, null)
    }

    fun advanceProgress() {
        progress++
        if (progress > progressMax) progressMax = progress
    }

    /** Writes the failure of one configuration in the results and goes on. */
    fun handleError(error: Throwable) {
        executionResultsStream().append("ERROR ${currentFurnitureName}: ${error.message}\n")
    }

    fun reportFailure(error: Throwable) = onScriptError(error)

    /** Reports the failure of a script; [display] shows it, [stop] ends the running script. */
    fun onScriptError(
        error: Throwable,
        display: Boolean = false,
        stop: Boolean = false,
    ) {
        val builder = ErrorBuilder.from(error)
        if (display) AppContext.errorReporter().report(builder.error) else builder.reporter.report()
        if (stop) {
            isRunning = false
            tasks.cancelWhere { values.flatten().forEach { it.cancel() } }
        }
    }

    fun onExportFinished(listener: ScriptsListener) {
        closeStreams()
        listener.onFinished()
    }

    fun onExportFailed(
        listener: ScriptsListener,
        error: Throwable,
    ) {
        closeStreams()
        onScriptError(error, true, false)
        listener.onFailed(error)
    }

    /** The results file of the running script, opened at its first write. */
    fun executionResultsStream(): FileStream =
        currentResultsStream ?: openStream(RESULTS_FILE).also { currentResultsStream = it }

    /** The stream of the results file [name], opened once per script. */
    fun openStream(name: String): FileStream = openStreams.getOrPut(name) { FileStream(File(buildPath(name))) }

    private fun closeStreams() {
        openStreams.values.forEach { it.close() }
        openStreams.clear()
        currentResultsStream = null
    }

    /** Deletes the results; [files] the exported files too, [message] tells the user. */
    fun clearOutput(
        files: Boolean,
        message: Boolean,
    ) {
        closeStreams()
        val results = DirectoryNames.directoryFor(DirectoryType.SCRIPT_RESULTS)
        results.listFiles()?.forEach { if (files || it.isFile) it.deleteRecursively() }
        if (message) AppContext.instance.getCurrent().showMessage("Output cleared", false)
    }

    /** Saves the results as a zip in the scripts' folder, and shares it when [share]. */
    fun exportOutput(share: Boolean = false) {
        closeStreams()
        val results = DirectoryNames.directoryFor(DirectoryType.SCRIPT_RESULTS)
        val zip = File(DirectoryNames.directoryFor(DirectoryType.SCRIPT_MAIN_FOLDER), "results.zip")
        java.util.zip.ZipOutputStream(zip.outputStream()).use { out ->
            results.walkTopDown().filter { it.isFile }.forEach { file ->
                out.putNextEntry(java.util.zip.ZipEntry(file.relativeTo(results).path))
                file.inputStream().use { it.copyTo(out) }
                out.closeEntry()
            }
        }
        if (share) AppContext.instance.getCurrent().onFileSaved(zip, true)
    }

    /** Runs [loader] on the scripts' thread, once attached. */
    fun load(loader: ScriptsLoader) {
        post { tasks.setAndLaunch(loader, Dispatchers.IO) { loader.invoke() } }
    }

    private fun saveProject(
        controller: ConfiguratorController,
        project: Project,
    ) {
        AppContext.instance.getProjectOperations().save(project)
        afterProjectSaved(controller)
    }

    /** A saved project ends the script. */
    fun afterProjectSaved(controller: ConfiguratorController) = finish(controller, "Project saved")

    private fun finish(
        controller: ConfiguratorController,
        message: String?,
    ) {
        isRunning = false
        title = null
        message?.let { controller.runOnUiThread { AppContext.instance.getCurrent().showMessage(it, true) } }
    }

    override fun reset() {
        isRunning = false
        scriptSubscriptions.clear()
        pendingConfigurations.clear()
        currentConfiguration = null
        closeStreams()
    }

    companion object {
        private const val RESULTS_FILE = "results.csv"
        private const val SCREENSHOT_TIMEOUT_MS = 30_000L

        @JvmField
        val companion = this

        /** The path of [name] in the scripts' results directory. */
        @JvmStatic
        fun buildPath(name: String): String = File(DirectoryNames.directoryFor(DirectoryType.SCRIPT_RESULTS), name).absolutePath

        /** The accessories the location of [configuration] at [instance] can take. */
        @JvmStatic
        fun accessoriesFor(
            configuration: Configuration,
            instance: PartInstance,
        ): Collection<Accessory> = CatalogCreator.getAccessoriesForLocationNow(configuration, instance, FillMode.NOTHING)

        /** The shades the zone of [configuration] at [instance] can take. */
        @JvmStatic
        fun shadesFor(
            configuration: Configuration,
            instance: PartInstance,
        ): Collection<Shade> = CatalogCreator.getShadesForZoneNow(configuration, instance, FillMode.NOTHING)
    }
}
