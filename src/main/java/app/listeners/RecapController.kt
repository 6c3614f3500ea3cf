/*
 * Drives a recap screen over a project state passed to setPreview, which fills a map of the
 * project's basic configurations to their selected flag, picks a display mode and notifies every
 * registered listener. Selection and mode changes update that map and mode, then call the
 * listeners again. attachFile fills a send draft and either runs the add-to-cart flow or a direct
 * send, depending on the origin. It may first show a project name dialog, whose callback resumes
 * the same flow. Background work is registered under one PreparationTask key, and detach disposes
 * it and dismisses open dialogs.
 */
package app.listeners

import android.content.DialogInterface
import com.talrerel.quadenix.android.activities.CartActivity
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import app.listeners.panel.ConfigurationListener
import app.listeners.panel.ConfigurationScreen
import app.listeners.panel.ConfigurationScreen.ConfigurationDisplayMode.DETAILS_FROM_LIST
import app.listeners.panel.ConfigurationScreen.ConfigurationDisplayMode.DETAILS_SINGLE
import app.listeners.panel.ConfigurationScreen.ConfigurationDisplayMode.EMPTY
import app.listeners.panel.ConfigurationScreen.ConfigurationDisplayMode.LIST
import app.listeners.panel.Screen
import app.listeners.panel.RecapScreen as SenderController
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.SenderFormResult
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.quadenix.core.model.objects.runtime.views.project.RecapViewsByProject
import app.configurator.AppContext
import app.configurator.ConfiguratorView
import app.configurator4.DisposableRegistry
import app.datalayer.DataLayerRegistry
import app.files.DirectoryNames
import app.formatting.SurfaceFormatter
import links.openLink
import app.project.persistence.ProjectShareMode
import app.scene8.ProjectFieldValues
import app.scene8.ProjectState
import app.sending.SendingFlow.SenderOrigin
import app.ui.DirectSenderStyles
import app.callbacks2.EnvironmentCallback
import dialog.BaseDialog
import dialog.ProjectCreationDialog
import java.io.File
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * setPreview must run before attachFile, canSend, getProject or any sending path, because
 * projectState is lateinit and reading it earlier throws.
 */
class RecapController(navigationEntry: Screen.NavigationEntry) :
    BaseConfiguratorFragment(navigationEntry),
    ConfigurationScreen {
    /**
     * Holds the tasks started by performOriginAction and onDirectSend; detach disposes all of them
     * at once.
     */
    private val taskRunner = DisposableRegistry()

    /**
     * The item shown in detail mode; it is null after hideDetails and whenever setPreview leaves
     * the list or empty mode.
     */
    private var configuration: Configuration? = null
    private var senderFormResult: SenderFormResult? = null
    /**
     * A set, so registering the same listener twice keeps one entry.
     */
    private val listeners: MutableSet<ConfigurationListener> = HashSet()
    private var viewMode = LIST
    @JvmField
    internal val configurations = ConcurrentHashMap<Configuration, Boolean>()
    internal lateinit var projectState: ProjectState
    @JvmField
    internal val senderDraft = ProjectFieldValues()
    /**
     * Set by attachFile before any sending step, and read by performOriginAction and
     * resolveSendTarget.
     */
    private var origin: SenderOrigin = SenderOrigin.ADD_TO_CART

    /**
     * Options are always taken from the dialog, but the path, tags and name only when present or
     * non-empty, so the dialog cannot blank a value already in the draft.
     */
    private val projectNameListener = object : EnvironmentCallback {
        override fun onEnvironment(environment: ProjectFieldValues) {
            senderDraft.options = environment.options
            environment.filePath?.let {
                senderDraft.filePath = it
            }
            if (environment.projectName.length > 0) {
                senderDraft.projectName = environment.projectName
            }
            environment.primaryTag?.let {
                senderDraft.primaryTag = it
            }
            environment.secondaryTag?.let {
                senderDraft.secondaryTag = it
            }
            performOriginAction()
        }
    }

    enum class PreparationTask {
        PROJECT_PREPARATION
    }

    override fun getRecap(): SenderController {
        // Every accepted recap entry resolves to the same SENDER_IN_ACTIVITY key; any other entry
        // throws.
        val key = when (params) {
            Screen.NavigationEntry.RECAP_CART -> Screen.NavigationEntry.SENDER_IN_ACTIVITY
            Screen.NavigationEntry.RECAP_ONLY -> Screen.NavigationEntry.SENDER_IN_ACTIVITY
            Screen.NavigationEntry.RECAP_PROJECT -> Screen.NavigationEntry.SENDER_IN_ACTIVITY
            Screen.NavigationEntry.RECAP_SEND -> Screen.NavigationEntry.SENDER_IN_ACTIVITY
            else -> throw IllegalArgumentException("Cannot find recap instance key $params")
        }
        return baseActivity!!.bindViewModel(key) as SenderController
    }

    override fun getConfigurationPrices(): Map<Configuration, Boolean> = configurations

    override fun setConfiguration(configuration: Configuration) {
        // With more than one configuration the details were opened from the list, so
        // DETAILS_FROM_LIST lets the screen go back to it.
        viewMode = if (this.configurations.size > 1) {
            DETAILS_FROM_LIST
        } else {
            DETAILS_SINGLE
        }
        this.configuration = configuration
        refreshListeners()
    }

    override fun onCancel() {
        listeners.forEach(ConfigurationListener::onDismiss)
    }

    override fun canSend(): Boolean {
        if (!hasSender()) {
            return false
        }
        return when (params) {
            Screen.NavigationEntry.RECAP_SEND -> {
                // Only the furniture link mode adds a condition, since that path opens the first
                // item's link instead of sending.
                when (DirectSenderStyles.getMailProvider(baseActivity!!)) {
                    ProjectShareMode.FURNITURE_LINK -> projectState.canOpenFurnitureLink()
                    else -> true
                }
            }
            else -> true
        }
    }

    override fun getConfiguration(): Configuration? {
        return configuration
    }

    override fun setListener(listener: ConfigurationListener?) {
        if (null != listener) {
            listeners.add(listener)
        }
        // Only the first call sets the opening mode and ready; init calls this with null just to
        // get this effect.
        if (!ready) {
            openingMode = BaseFragment.OpeningMode.NORMAL
            ready = true
        }
    }

    override fun hasSender(): Boolean {
        return configurations.values.contains(true)
    }

    override fun onSenderSubmitted(senderFormResult: SenderFormResult) {
        // A result equal to the stored one is ignored, so resubmitting the same form does not
        // notify the listeners again.
        if (this.senderFormResult != senderFormResult) {
            getRecap().setSenderResult(senderFormResult)
            this.senderFormResult = senderFormResult
            listeners.forEach(ConfigurationListener::onShown)
        }
    }

    override fun attachFile(file: File?, origin: SenderOrigin) {
        this.origin = origin
        // The draft is refilled from the project first and the file path is set afterwards, so a
        // null file also clears any path left from before.
        senderDraft.fillFrom(projectState.project)
        if (null != file) {
            senderDraft.filePath = file.absolutePath
        } else {
            senderDraft.filePath = null
        }
        // A project not saved for the user gets an empty name, which makes the dialog below appear
        // whenever names is true.
        if (!projectState.project.isSavedForUser()) {
            senderDraft.applyName("")
        }
        val downloadProjectEnabled = DataLayerRegistry.features().isProjectsEnabled()
        // A null target means the cart flow, which always adds to cart and registers the project
        // only when projects are enabled.
        val request = resolveSendTarget()
        val addToCart = request?.addToCart ?: true
        val shouldRegisterProject = if (request == null) {
            downloadProjectEnabled
        } else {
            downloadProjectEnabled && request.addToProjects
        }
        // The form shows its own project name field only for direct sends with the resource flag
        // on, and in that case the dialog is skipped.
        val projectNameDisplayed = request != null && getBooleanRes(R.bool.quote_form_project_name_display)
        // A project name is asked for only when the selection spans several items of one project
        val names = !projectNameDisplayed && (addToCart || shouldRegisterProject) && (AppContext.formatter() as SurfaceFormatter).groupByProject(
            configurations.filter { it.value }.map { entry -> ProjectRecapView.classicUsage(entry.key, projectState.project) }.toList()
        ).any(RecapViewsByProject::hasMultipleItems)
        // For example, two selected items grouped into one project with no draft name show the
        // dialog, and its callback later calls performOriginAction; otherwise the flow runs at
        // once.
        if (names && senderDraft.projectName.isEmpty()) {
            val dialog: ProjectCreationDialog = ProjectCreationDialog.newInstance(baseActivity!!, projectState.project)
            dialog.setListener(projectNameListener)
            dialog.buttonListener = dialogCancelListener
            // The tag carries the controller's prefix, so onStart and detach find this dialog
            // again.
            dialog.show(baseActivity!!.supportFragmentManager, RecapDialogKey.PROJECT_NAME.tag(this@RecapController))
        } else {
            performOriginAction()
        }
    }

    override fun setPreview(originalState: ProjectState) {
        configurations.clear()
        projectState = originalState.copy()
        val selectedIds = projectState.selectedInstanceIds()
        // An empty selection selects everything: with configurations a and b, ids {a} give a true
        // and b false, while no ids give both true.
        val selectAll = selectedIds.isEmpty()
        for (item in projectState.project.basicConfigurations()) {
            configurations[item] = selectAll || selectedIds.contains(item.instanceId())
        }
        // Zero configurations give EMPTY, one gives DETAILS_SINGLE, and two or more give LIST.
        viewMode = EMPTY
        if (configurations.size > 1) {
            viewMode = LIST
        }
        if (configurations.size == 1) {
            viewMode = DETAILS_SINGLE
        }
        // Only the single-item case, which has content but no list, preselects the first key.
        configuration = if (!viewMode.displayList() && viewMode.hasContent()) {
            configurations.keys.first()
        } else {
            null
        }
        refreshListeners()
    }

    override fun hideDetails() {
        viewMode = LIST
        configuration = null
        refreshListeners()
    }

    override fun getDisplayMode(): ConfigurationScreen.ConfigurationDisplayMode {
        return viewMode
    }

    override fun setConfigurationSelected(configuration: Configuration, selected: Boolean) {
        // setVisible gets true only when this change flips hasSender, for example when the last
        // selected item is deselected.
        val hadSender = hasSender()
        configurations[configuration] = selected
        listeners.forEach { listener: ConfigurationListener ->
            listener.setVisible(hadSender != hasSender())
            listener.onDismiss()
        }
    }

    override fun onClosed() {
        baseActivity!!.startActivity(CartActivity.newIntent(baseActivity!!))
    }

    override fun detach() {
        taskRunner.disposeAll()
        for (key in RecapDialogKey.values()) {
            // Keys with no open dialog are skipped.
            val dialog = baseActivity!!.supportFragmentManager.findFragmentByTag(key.tag(this@RecapController)) as BaseDialog? ?: continue
            dialog.dismissAllowingStateLoss()
        }
    }

    override fun getProject(): Project {
        return projectState.project
    }

    /**
     * The cart origin maps to null and the direct-send origins to a share mode; any other origin
     * throws.
     */
    private fun resolveSendTarget(): ProjectShareMode? {
        return when (origin) {
            SenderOrigin.ADD_TO_CART -> null
            SenderOrigin.DIRECT_SEND_BUTTON_MAIN -> DirectSenderStyles.getMailProvider(baseActivity!!)
            SenderOrigin.DIRECT_SEND_BUTTON_SECONDARY -> DirectSenderStyles.getEnabledMailProvider(baseActivity!!)
            else -> throw IllegalArgumentException("Unsuported origin : " + origin.name)
        }
    }

    override fun removeListener(listener: ConfigurationListener) {
        listeners.remove(listener)
    }

    override fun onStart() {
        // Reattaches the controller's callbacks to a name dialog still held by the fragment
        // manager, so its result and cancel button still reach this controller.
        val dialog: ProjectCreationDialog? = baseActivity!!.supportFragmentManager.findFragmentByTag(RecapDialogKey.PROJECT_NAME.tag(this@RecapController)) as ProjectCreationDialog?
        if (null != dialog) {
            dialog.setListener(projectNameListener)
            dialog.buttonListener = dialogCancelListener
        }
    }

    private fun refreshListeners() {
        listeners.forEach { listener: ConfigurationListener ->
            listener.onCancelled()
            listener.onDismiss()
        }
    }

    internal fun clearSenderFile() {
        // Deletes the file from disk before clearing the path; with no path it does nothing.
        senderDraft.filePath?.let {
            DirectoryNames.deleteFile(it)
            senderDraft.filePath = null
        }
    }

    private fun performOriginAction() {
        when (origin) {
            SenderOrigin.ADD_TO_CART -> {
                val result = ArrayList<ProjectRecapView>()
                // The loader gets an empty result list and the project returned by copy() to work
                // on.
                val project = projectState.project.copy()
                taskRunner.replace(PreparationTask.PROJECT_PREPARATION, ProjectRecapLoader(this, result, project))
            }
            SenderOrigin.DIRECT_SEND_BUTTON_MAIN, SenderOrigin.DIRECT_SEND_BUTTON_SECONDARY -> onDirectSend()
            else -> throw IllegalArgumentException("Unsuported origin : " + origin.name)
        }
    }

    private fun onDirectSend() {
        // Only the direct-send origins reach here.
        val mailProvider = resolveSendTarget()!!
        // The furniture link mode opens the first configuration's furniture URL when
        // canOpenFurnitureLink allows it, and starts no task in either case.
        if (mailProvider == ProjectShareMode.FURNITURE_LINK) {
            if (projectState.canOpenFurnitureLink()) {
                val collection = projectState.project.basicConfigurations()
                val url: String = collection.first().furniture().url()!!
                baseActivity!!.openLink(url)
            }
            return
        }
        val result = ArrayList<ProjectRecapView>()
        taskRunner.replace(PreparationTask.PROJECT_PREPARATION, CartLoadAction(this, result, mailProvider))
    }

    private fun applyProject(target: Project?) {
        // A null project is ignored; otherwise the engine's state takes its id, the engine loads
        // it, and the local state is updated to it.
        if (null != target) {
            AppContext.engine().data().projectState.project.setId(target.id())
            AppContext.engine().loadProject(target)
            projectState.updateProject(target)
        }
    }

    internal fun addProjects(views: List<ProjectRecapView>, enableLink: Boolean) {
        // Each project group is imported in turn and applied, so the project of the last group
        // ends up current.
        val viewsByProject: List<RecapViewsByProject> = (AppContext.formatter() as SurfaceFormatter).groupByProject(views)
        for (item in viewsByProject) {
            // The import shows a popup only when links are enabled and the current project is not
            // saved for the user.
            val popup = enableLink && !projectState.project.isSavedForUser()
            val project: Project? = DataLayerRegistry.projects.importProject(item.project(), projectState.project, popup)
            // The projects tab is selected only once setListener has marked the screen ready.
            if (ready) {
                baseActivity!!.selectTab(ConfiguratorView.Tab.PROJECTS)
            }
            applyProject(project)
        }
    }

    internal fun buildProjectsObservable(views: List<ProjectRecapView>): io.reactivex.rxjava3.core.Completable {
        // The runnable starts at index 0 and runs only when the Completable is subscribed.
        return io.reactivex.rxjava3.core.Completable.fromAction(MultiTaskRunnable(this, views, 0))
    }

    override fun init() {
        setListener(null)
    }

    override fun getSenderFormResult(): SenderFormResult? {
        return senderFormResult
    }

    enum class RecapDialogKey {
        PROJECT_NAME;

        fun tag(controller: BaseConfiguratorFragment): String {
            // Prefixed by the controller so that several controllers can keep their dialogs apart.
            return controller.prefixKey("RecapControllerDialog-$this")
        }
    }

    /** The controller's parts, as the Java tasks built for it reach them. */
    companion object {
        /**
         * Lets the Java tasks register work in the same registry that detach disposes.
         */
        @JvmStatic
        fun getTaskRunner(controller: RecapController): DisposableRegistry = controller.taskRunner

        /** The state being recapped; null before the screen is opened on one. */
        @JvmStatic
        fun getProjectState(controller: RecapController): ProjectState? =
            if (controller::projectState.isInitialized) controller.projectState else null

        /**
         * Gives the Java tasks access to the private applyProject.
         */
        @JvmStatic
        fun applyProject(controller: RecapController, project: Project?) = controller.applyProject(project)
    }

    // Cancelling the project name dialog drops the attached file
    private val dialogCancelListener = { _: DialogInterface, selection: Int ->
        if (selection == DialogInterface.BUTTON_NEGATIVE) {
            clearSenderFile()
        }
    }


}
