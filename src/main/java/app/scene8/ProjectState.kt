package app.scene8

import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.server.Catalog

/**
 * A project as the configurator shows it or is asked to load it: the project, how it is loaded
 * ([type]), the configurations it removes, and the selection made in it.
 */
class ProjectState {
    @JvmField
    var project: Project = Project()

    /** How this state is loaded into the scene. */
    var type: ProjectLoadMode = ProjectLoadMode.IDLE

    val mode: ProjectLoadMode
        get() = type

    val loadMode: ProjectLoadMode
        get() = type

    var isDirty = false

    /** Whether this state adds to the displayed project rather than replacing it. */
    private var additive = false

    /** Configurations the load removes, or replaces by the project's new ones. */
    @JvmField
    val replacedConfigurations: MutableList<Configuration> = ArrayList()

    val removed: MutableList<Configuration>
        get() = replacedConfigurations

    val removedConfigurations: MutableList<Configuration>
        get() = replacedConfigurations

    /** Configurations to attach to the displayed project as soon as the state is applied. */
    val pendingAttachments: MutableList<Configuration> = ArrayList()

    /** Instance ids of the selected configurations. */
    val selectedIds: MutableSet<Long> = LinkedHashSet()

    var accessorySelection: SelectedAccessory? = null

    /** The 3D mode the project asks for, or null for the application's. */
    var visualizationMode: Mode3d? = null

    /** Instance ids of the configurations whose price is shown; empty for all. */
    val priceOptions: MutableList<Long> = ArrayList()

    fun setMode(mode: ProjectLoadMode?) {
        type = mode ?: ProjectLoadMode.IDLE
    }

    fun setLoadMode(mode: ProjectLoadMode?) = setMode(mode)

    fun setAdd(add: Boolean) {
        additive = add
    }

    fun setProject(project: Project) {
        this.project = project
    }

    fun loadProject(project: Project) {
        project.copyIn(this.project)
    }

    /** The displayed project becomes [target]. */
    fun updateProject(target: Project) {
        project = target
    }

    fun findConfiguration(instanceId: Long): Configuration? = project.getConfiguration(instanceId, true)

    fun selectedInstanceIds(): Set<Long> = LinkedHashSet(selectedIds)

    fun selectedConfigurations(): List<Configuration> = selectedIds.mapNotNull { findConfiguration(it) }

    fun selection(): List<Configuration> = selectedConfigurations()

    fun isMultiSelection(): Boolean = selectedIds.size > 1

    /** The project's configurations, rooms left out. */
    fun currentProjectConfigs(): List<Configuration> = project.basicConfigurations()

    /** The configurations the panel's actions apply to: the selection, else the project's basic ones. */
    fun preferences(): List<Configuration> = selectedConfigurations().ifEmpty { currentProjectConfigs() }

    /** The selected configuration when exactly one is selected. */
    fun selectedConfiguration(): Configuration? = selectedConfigurations().singleOrNull()

    /** The selected configuration, else the project's only basic configuration. */
    fun singleConfiguration(): Configuration? =
        selectedConfiguration() ?: project.basicConfigurations().singleOrNull()

    /** The catalog whose prices are shown: the selected configuration's, else the project's first. */
    fun pricing(): Catalog = (selectedConfiguration() ?: project.allConfigurations().first()).requireCatalog()

    fun isSaved(): Boolean = project.isSavedForUser()

    fun isExistingProject(): Boolean = project.isSaved()

    /** A saved project gets the project menu's extra controls. */
    fun hasExtendedControls(): Boolean = isExistingProject()

    fun quoteState(): QuoteState =
        if (project.basicConfigurations().isEmpty()) QuoteState.HIDDEN else QuoteState.VISIBLE

    /** The furniture link opens only for a project of one furniture that has a link. */
    fun canOpenFurnitureLink(): Boolean =
        project.basicConfigurations().singleOrNull()?.furniture()?.url() != null

    /** A state loaded from a whole project resets to an empty project, one loaded from a configuration keeps it. */
    fun clearsConfigurations(): Boolean = type.isClean && type != ProjectLoadMode.CLEAN_LOAD_CONFIG

    /** Marks the configurations of [instanceIds] as removed in [target] and makes it a removal. */
    fun removeConfigurations(
        target: ProjectState,
        instanceIds: Collection<Long>,
    ) {
        for (id in instanceIds) {
            findConfiguration(id)?.let { target.removed.add(it.copy()) }
        }
        target.isDirty = false
        target.type = ProjectLoadMode.REMOVE_CONFIGURATIONS
    }

    /** Adds [configurations] of [source] to this state's project. */
    fun attach(
        source: ProjectState,
        configurations: Collection<Configuration>,
    ) {
        for (configuration in configurations) {
            project.addConfiguration(configuration)
            if (source.selectedIds.contains(configuration.instanceId())) {
                selectedIds.add(configuration.instanceId())
            }
        }
    }

    /**
     * Makes [target] show this state: its project becomes a copy of this one without the removed
     * configurations, and its selection keeps only the configurations still there.
     */
    fun applyTo(
        target: ProjectState,
        silent: Boolean,
    ) {
        project.copyIn(target.project)
        for (configuration in removed) {
            target.project.removeConfiguration(configuration.instanceId())
        }
        target.selectedIds.retainAll { target.findConfiguration(it) != null }
        target.visualizationMode = visualizationMode
        target.priceOptions.clear()
        target.priceOptions.addAll(priceOptions)
        target.type = type
        target.isDirty = isDirty || !silent
    }

    /** A copy of this state with a copy of its project. */
    fun duplicate(): ProjectState {
        val copy = ProjectState()
        project.copyIn(copy.project)
        copy.type = type
        copy.isDirty = isDirty
        copy.additive = additive
        copy.removed.addAll(removed)
        copy.selectedIds.addAll(selectedIds)
        copy.accessorySelection = accessorySelection
        copy.visualizationMode = visualizationMode
        copy.priceOptions.addAll(priceOptions)
        return copy
    }

    fun copy(): ProjectState = duplicate()

    /** A snapshot of this state, kept when the state itself is reset. */
    fun current(): ProjectState = duplicate()

    /** A copy of the displayed state to build a load on: nothing removed, nothing to attach, not loaded yet. */
    fun loadForCapture(): ProjectState =
        duplicate().also {
            it.removed.clear()
            it.type = ProjectLoadMode.IDLE
        }

    /** Empties the state; [keepProjectIdentity] keeps the project's id and name. */
    fun clear(keepProjectIdentity: Boolean) {
        project.clear(keepProjectIdentity)
        type = ProjectLoadMode.IDLE
        isDirty = false
        additive = false
        removed.clear()
        pendingAttachments.clear()
        selectedIds.clear()
        accessorySelection = null
        visualizationMode = null
        priceOptions.clear()
    }

    /** Writes [values] into [target]. */
    fun applyFieldValues(
        target: Project,
        values: ProjectFieldValues,
    ) = values.applyTo(target)

    /** A copy of this state whose project has [values]. */
    fun withFieldValues(values: ProjectFieldValues): ProjectState =
        duplicate().also { applyFieldValues(it.project, values) }

    fun withSenderDraft(draft: ProjectFieldValues): ProjectState = withFieldValues(draft)

    /** How a state is loaded into the scene. */
    enum class ProjectLoadMode {
        IDLE,
        ADD_CONFIGURATIONS,
        CLEAN_LOAD_CONFIG,
        CLEAN_LOAD_PROJECT_NO_TRANSFORMATIONS,
        CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS,
        REMOVE_CONFIGURATIONS,
        REPLACE_CONFIGURATIONS_NO_TRANSFORMATIONS,
        REPLACE_CONFIGURATIONS_WITH_TRANSFORMATIONS,
        UPDATE_CAPTURE,
        ;

        /** Replaces the whole displayed project. */
        @get:JvmName("isCleanLoad")
        val isClean: Boolean
            get() = this == CLEAN_LOAD_CONFIG ||
                this == CLEAN_LOAD_PROJECT_NO_TRANSFORMATIONS ||
                this == CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS

        /** Adds configurations to the displayed project. */
        @get:JvmName("isAdditiveLoad")
        val isAdditive: Boolean
            get() = this == ADD_CONFIGURATIONS ||
                this == REPLACE_CONFIGURATIONS_NO_TRANSFORMATIONS ||
                this == REPLACE_CONFIGURATIONS_WITH_TRANSFORMATIONS

        /** Removes configurations from the displayed project. */
        @get:JvmName("isNegativeLoad")
        val isNegative: Boolean
            get() = this == REMOVE_CONFIGURATIONS ||
                this == REPLACE_CONFIGURATIONS_NO_TRANSFORMATIONS ||
                this == REPLACE_CONFIGURATIONS_WITH_TRANSFORMATIONS

        fun isClean(): Boolean = isClean

        fun isAdditive(): Boolean = isAdditive

        fun isNegative(): Boolean = isNegative

        /** Replaces configurations by others. */
        fun isReplacement(): Boolean =
            this == REPLACE_CONFIGURATIONS_NO_TRANSFORMATIONS || this == REPLACE_CONFIGURATIONS_WITH_TRANSFORMATIONS

        /** Every load but the idle state and a capture update changes the furnitures. */
        fun changesFurnitures(): Boolean = this != IDLE && this != UPDATE_CAPTURE
    }

    /** Whether the quote button is shown. */
    enum class QuoteState {
        HIDDEN,
        VISIBLE,
    }
}
