package app.configurator.controller

import app.configurator.AppContext
import app.configurator.parts.ItemState
import app.configurator.parts.LoadContext
import app.commands.CommandFactory
import app.commands.Commands
import app.configurator2.ConfiguratorController
import app.datalayer.DataLayerRegistry
import app.loading.LoadTask
import app.loading.ModelHolder
import app.scene8.ProjectState
import app.scene8.ScenePresenter.PartAction
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.enums_3d.ModelType
import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.PartChooserItem
import com.talrerel.quadenix.core.model.objects.server.Accessory
import com.talrerel.quadenix.core.model.objects.server.BasePart
import com.talrerel.quadenix.core.model.objects.server.Document
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D
import com.talrerel.quadenix.core.model.interfaces.Modifiable
import app.placement.PlacementComponents
import com.badlogic.gdx.math.Quaternion
import com.badlogic.gdx.math.Vector3
import transforms.Transform
import ecs.Screen
import errors.ErrorBuilder
import java.io.File
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import app.configurator4.DownloadJob as JobManager
import java.io.FileNotFoundException
import models.ModelErrors
import store.ItemStore

/**
 * The configurator's loader: reads the models of the projects it shows, shows them once the 3D
 * mode is loaded, and loads the parts chosen for their configurations into the scene.
 */
class ModelLoader : SceneModule() {

    /** The parts the scene displays. */
    val store = ItemStore()

    /**
     * The size of the downloaded models of the state's configurations, once for all of them (so the
     * data is loaded once, models or none); a missing model fails.
     */
    override fun modelSequence(state: ProjectState): Observable<Long> =
        Observable.fromIterable(state.project.allConfigurations())
            .concatMapIterable { modelsOf(it) }
            .map { document ->
                val file = Model.files().fileNoDownload(document)
                if (file == null || !file.exists()) throw ModelErrors("Model not downloaded: ${document.url()}")
                file.length()
            }
            .reduce(0L) { total, size -> total + size }
            .toObservable()

    private fun modelsOf(configuration: Configuration): List<Document> =
        configuration.structure()?.models().orEmpty() +
            configuration.accessories().values.flatMap { it.models() } +
            configuration.shades().values.flatMap { it.models() }

    /** The 3D mode loads as soon as a controller is attached; [onLoaded] runs on the UI thread, where the scene's views are told. */
    override fun startLoading(onLoaded: (ConfiguratorController) -> Unit) {
        state = LoadState.LOADING
        post { controller -> controller.runOnUiThread { onLoaded(controller) } }
    }

    /** Shows the pending state when the 3D mode is loaded, else waits for it. */
    override fun onModelDataLoaded(controller: ConfiguratorController) {
        if (get3dState() == State3d.LOADED) {
            setModelState(ModelState.LOADING_IN_3D)
            val state = controller.presenter.pendingState.current()
            controller.presenter.resetPendingState()
            displayModel(controller, state)
        } else {
            setModelState(ModelState.WAITING_FOR_3D)
        }
    }

    override fun displayModel(controller: ConfiguratorController, state: ProjectState) {
        setLoadStage(LoadStage.LOADING_IN_3D)
        controller.presenter.commitState(state)
        loadModels(controller, state)
        setModelState(ModelState.DISPLAYED)
        LoadPartsAction(this, controller, state).invoke()
        finishConfiguratorView()
    }

    /** Instance ids of the configurations whose furniture is in the scene. */
    private val inScene = LinkedHashSet<Long>()

    /**
     * Each configuration's furniture model goes in the scene, as the furniture of its instance id,
     * unless it is there already; a clean load takes out the furnitures it does not show, a negative
     * load those it removes.
     */
    private fun loadModels(controller: ConfiguratorController, state: ProjectState) {
        val shown = state.project.allConfigurations().map { it.instanceId() }.toSet()
        val out = if (state.type.isClean) inScene - shown else state.removed.map { it.instanceId() }.toSet()
        for (instanceId in out.filter { inScene.remove(it) }) Commands.scheduleRequest(null, instanceId, -1L, false, null, null)
        // Furnitures placed anew (not a project keeping its placements) are gathered with the scene's and selected.
        val gather = state.type != ProjectState.ProjectLoadMode.CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS &&
            state.type != ProjectState.ProjectLoadMode.REPLACE_CONFIGURATIONS_WITH_TRANSFORMATIONS
        for (configuration in state.project.allConfigurations()) {
            val structure = configuration.structure() ?: continue
            if (!inScene.add(configuration.instanceId())) continue
            val source = if (configuration.isParametric) FurnitureModel3DSource() else FurnitureModelSource()
            @Suppress("UNCHECKED_CAST")
            val model = (source as ModelSources.ModelSource<ModelHolder<out Model3D<File>>>)
                .let { it.configure(it.create(structure, ""), configuration).model }
            model.furnitureId = configuration.instanceId()
            // A furniture placed before (moved in 3D, saved with its project) is put back where it stood.
            (configuration.transformations() as? Transform)?.let {
                model.pose = Model3D.Pose(
                    Vector3(it.position.x, it.position.y, it.position.z),
                    Quaternion(it.orientation.x, it.orientation.y, it.orientation.z, it.orientation.w),
                )
            }
            // Its anchor file gives the anchors its accessories go on.
            model.anchor = anchorFile(structure)
            model.componentRequests.add(Screen.Key(PlacementComponents.ID))
            // Its points of interest show as the configuration display setting says (the modular one for a modular configuration).
            val services = AppContext.instance.services()
            model.paint = if (configuration.isModular) services.modularDisplayConfig else services.configurationDisplayMode
            CommandFactory.createModelCommand(listOf(model), gather, null) { error ->
                inScene.remove(configuration.instanceId())
                reportLoadError(controller, error, configuration.instanceId(), emptyList(), null, null)
            }
        }
    }

    override fun finishConfiguratorView() {
        state = LoadState.LOADED
        setLoadStage(LoadStage.NONE)
        AppContext.instance.refresh()
    }

    override fun loadParts(controller: ConfiguratorController, state: ProjectState) {
        for (configuration in state.project.allConfigurations()) {
            val parts: List<BasePart<*, *>> = configuration.accessories().values.toList() + configuration.shades().values
            loadParts(controller, configuration.instanceId(), parts, null)
        }
    }

    /** Loads the parts from the cache (their models), then puts them in the scene. */
    override fun loadParts(controller: ConfiguratorController, instanceId: Long, parts: List<BasePart<*, *>>, item: PartChooserItem?) {
        val configuration = controller.presenter.projectState.findConfiguration(instanceId)
        setLoadStage(LoadStage.LOADING_PART_DATA)
        parts.forEach { controller.presenter.onPartAction(PartAction.WILL_LOAD_FROM_CACHE, configuration, it, item) }
        try {
            loadPartData(configuration, parts)
        } catch (e: Exception) {
            onPartsLoadError(controller, e, instanceId, parts, item)
            return
        }
        onPartsLoaded(controller, instanceId, parts, item, store)
        parts.forEach { controller.presenter.onPartAction(PartAction.FINISH_CACHE_LOADING, configuration, it, item) }
    }

    /**
     * Loads the part [request] asks for: what stands on the accessory it replaces is removed first
     * (from 3D, then from the configuration), then the part is loaded from the cache, put on its
     * configuration and in 3D, with its default parts.
     */
    fun loadRequest(controller: ConfiguratorController, request: PartLoadRequest) {
        val part = request.part ?: return
        val configuration = request.configuration
        val replaced = configuration.accessories()[part.relationship()]
        if (part is Accessory && replaced != null) {
            // The replaced accessory itself gives way to the chosen one on its place.
            val item = ItemState(configuration, request.item, null, replaced, store, emptyList(), true)
            val unload = LoadTask(configuration, replaced, request.item, false)
            // Parts that cannot be taken off the replaced accessory are reported as not unloaded.
            Single.fromCallable(AccessoriesToUnloadSupplier(item, controller)::invoke)
                .subscribe(RemovePartsCallback(this, unload, LinkedHashSet())::invoke) { ReportUnloadErrorsOp(setOf(replaced), controller, item).invoke() }
        }
        val parts: MutableSet<BasePart<*, *>> = linkedSetOf(part)
        parts.forEach { controller.presenter.onPartAction(PartAction.WILL_LOAD_FROM_CACHE, configuration, it, request.item) }
        try {
            loadPartData(configuration, parts, ItemPositionListener(controller, request))
        } catch (e: Exception) {
            LoadErrorOp(this, e, request, parts).invoke(controller)
            return
        }
        FinishCacheLoadingOp(this, request, Pair(parts.toList(), store), parts).invoke(controller)
        StoreAndLoadDefaults(request, this, request.defaultInstances.orEmpty(), request.defaults.orEmpty()).invoke(controller)
        request.callbacks.forEach { it.run() }
    }

    /**
     * Reads the parts' data from the cache: their documents, and what goes on an accessory (its
     * locations and zones); a model not downloaded fails. [progress] hears the bytes of their model
     * files as they are read.
     */
    private fun loadPartData(configuration: Configuration?, parts: Collection<BasePart<*, *>>, progress: JobManager.ProgressAccumulator.ProgressUpdater = EmptyProgressListener()) {
        DataLayerRegistry.documents.load(parts)
        val accessories = parts.filterIsInstance<Accessory>().filter { !it.isConstructionDataReady }
        if (configuration != null && accessories.isNotEmpty()) DataLayerRegistry.accessories.fillMaleLocations(accessories, configuration.requireCatalog())
        val files = parts.flatMap { it.models() }.map { document ->
            val file = Model.files().fileNoDownload(document)
            if (file == null || !file.exists()) throw FileNotFoundException("Model not downloaded: ${document.url()}")
            file
        }
        val accumulator = JobManager.ProgressAccumulator(progress).apply { total = files.sumOf { it.length() } }
        JobManager.track(accumulator, Observable.fromIterable(files).map { it.length() }).subscribe()
    }

    /** Loads the theme's shades [themeShades] gives for the context's configuration; its callbacks run when they cannot be loaded. */
    override fun loadPart(controller: ConfiguratorController, context: LoadContext, themeShades: () -> List<BasePart<*, *>>, defaults: List<Long>) {
        val instanceId = context.getConfiguration().instanceId()
        val parts = themeShades().filter { it.id() !in defaults }
        try {
            DataLayerRegistry.documents.load(parts)
        } catch (e: Exception) {
            reportLoadError(controller, e, instanceId, context.getCallbacks().toList(), context.getChooserItem(), context.getOtherChooserItem())
            return
        }
        loadParts(controller, instanceId, parts, context.getChooserItem())
    }

    /** Loads the defaults that go on [instances] (all of them when empty) with the request's part. */
    override fun loadDefaultParts(
        controller: ConfiguratorController,
        request: PartLoadRequest,
        defaults: () -> List<BasePart<*, *>>,
        instances: List<PartInstance>,
    ) {
        val parts = defaults().filter { instances.isEmpty() || it.relationship() in instances }
        LoadPartsOp(this, controller, request.configuration.instanceId(), parts, request.item).invoke()
    }

    /** The loaded parts go in the scene's store and are added to their configuration in 3D. */
    override fun onPartsLoaded(controller: ConfiguratorController, instanceId: Long, parts: List<BasePart<*, *>>, item: PartChooserItem?, store: ItemStore) {
        val configuration = controller.presenter.projectState.findConfiguration(instanceId)
        for (part in parts) {
            store.storeDisplayedPart(part)
            controller.presenter.onPartAction(PartAction.WILL_ADD_IN_3D, configuration, part, item)
            if (part.partType() == ModelType.shade) loadShadeIn3d(controller, instanceId, part, item)
            if (part.partType() == ModelType.accessory && configuration != null) loadAccessoryIn3d(controller, configuration, part, item)
            controller.presenter.onPartAction(PartAction.ADDED, configuration, part, item)
        }
        configuration?.let { controller.presenter.reloadConfiguration(it) }
        setLoadStage(LoadStage.NONE)
    }

    /** The shade's material goes on the materials of the instance's furniture its zone names (the zone's targets in 3D). */
    private fun loadShadeIn3d(controller: ConfiguratorController, instanceId: Long, part: BasePart<*, *>, item: PartChooserItem?) {
        val model = ModelSources.build(part.models(), part.partType(), null).model
        model.furnitureId = instanceId
        part.relationship()?.location()?.targets?.forEach { model.tags.add(it.targetFor3D()) }
        CommandFactory.createModelCommand(listOf(model), false, null) { error ->
            controller.presenter.projectState.findConfiguration(instanceId)?.let { reportLoadErrorIn3d(error, it, part, item) }
        }
    }

    /**
     * The accessory's model goes in 3D as the accessory of its instance id, on the anchor its place names (its
     * first target): on the furniture for an accessory on the structure, which brings its own anchors (the
     * places of the accessories on it); on the accessory it stands on otherwise, found by that one's anchors.
     */
    private fun loadAccessoryIn3d(controller: ConfiguratorController, configuration: Configuration, part: BasePart<*, *>, item: PartChooserItem?) {
        val location = part.relationship().location()
        val model = ModelSources.build(part.models("model"), part.partType(), null).model
        model.furnitureId = configuration.instanceId()
        model.instanceId = part.relationship().id()
        model.label = location.firstTargetAsAnchor().targetFor3D()
        if (location.parentId == -1L) {
            model.anchor = anchorFile(part as Accessory)
        } else {
            model.anchor = configuration.modifiableForInstanceId(location.parentId, false)?.let { anchorFile(it) }
            model.linkName = model.label
            model.nodeId = location.parentId
        }
        CommandFactory.createModelCommand(listOf(model), false, null) { error -> reportLoadErrorIn3d(error, configuration, part, item) }
    }

    /** The engine could not put [part] of [configuration] in 3D: the part is reported as not loaded (ReportLoadErrorOp). */
    private fun reportLoadErrorIn3d(error: Throwable, configuration: Configuration, part: BasePart<*, *>, item: PartChooserItem?) =
        controllerOp(ReportLoadErrorOp(this, error, ItemState(configuration, item, null, part, store, emptyList(), false), mutableSetOf(part)))

    /** The file of the first anchor document of [modifiable], when it has one. */
    private fun anchorFile(modifiable: Modifiable): File? = modifiable.models("anchor").firstOrNull()?.let { Model.files().fileNoDownload(it) }

    override fun onPartsLoadError(controller: ConfiguratorController, error: Throwable, instanceId: Long, parts: List<BasePart<*, *>>, item: PartChooserItem?) {
        val configuration = controller.presenter.projectState.findConfiguration(instanceId)
        parts.forEach { controller.presenter.onPartAction(PartAction.LOADING_FROM_CACHE_ERROR, configuration, it, item) }
        reportLoadError(controller, error, instanceId, emptyList(), item, null)
    }

    override fun reportLoadError(
        controller: ConfiguratorController,
        error: Throwable,
        instanceId: Long,
        callbacks: List<Runnable>,
        chooserItem: PartChooserItem?,
        otherChooserItem: PartChooserItem?,
    ) {
        setLoadStage(LoadStage.NONE)
        AppContext.errorReporter().report(ErrorBuilder.from(error).error)
        callbacks.forEach { it.run() }
    }

    override fun reset() {
        super.reset()
        store.displayedParts.clear()
        inScene.clear()
    }

    companion object {
        /** The Java form of [SceneModule.reportLoadError] with a message. */
        @JvmStatic
        fun reportLoadError(loader: ModelLoader, controller: ConfiguratorController, error: Throwable, message: com.talrerel.quadenix.core.model.enums.application.Strings) =
            loader.reportLoadError(controller, error, message)
    }
}
