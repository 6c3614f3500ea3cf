/*
 * Drives the 3D configurator screen. It implements the view and listener contracts that the main
 * controller from AppContext calls, and passes each request on to its VisualizationView, a
 * child-fragment operation, an activity-level fragment transaction or an alert dialog. The
 * lifecycle sets the order. onAttach registers the fragment as a controller listener and onDetach
 * removes it. onCreate starts the session and builds the recap adapter, which onCreateView and
 * updateTopBanner then use. onCreateView inflates and wires the views, and onResume runs any view
 * initialization left pending. onRefresh reads the project state and toolbox, then updates the top
 * banner and shows the toolbox page's panel. Several fields are shared across calls: the recap
 * adapter, the deferred-action flag, the pending-initialization pair and the last shown toolbox
 * page.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BaseInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.visualization.VisualizationTopBar
import app.visualization.ArrowIconUpdater
import app.visualization.TitleTextUpdater
import app.visualization.PriceTextUpdater
import app.visualization.ArCoreCompatibilityDialogListener
import screens.StepHelpOverlay
import screens.StepHelpDismissal
import screens.StepHelpButtonClick
import screens.FragmentStateSetter
import screens.ViewInitializationDeferral
import app.visualization.VisualizationShowAction
import screens.ToolbarButtonClick
import screens.ModeButtonsUpdater
import visualization.VisualizationView
import com.bumptech.glide.Glide
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.activities.fragments.RalralixFragment
import com.talrerel.quadenix.android.util.views.TalrerelImageView
import com.talrerel.quadenix.android.util.views.TalrerelTextView
import com.talrerel.quadenix.android.util.views.layouts.TalrerelButtonLayout
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.views.TopBannerRecap
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewCategoryChooser
import com.talrerel.quadenix.core.model.objects.server.Category
import com.talrerel.quadenix.core.model.objects.server.PointOfInformation
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Action
import app.visualization.Visualization3dFragment
import java.io.File
import java.util.ArrayList
import app.ui.AnimationMode
import app.ui.AnimationType
import app.ui.DirectSenderStyles
import app.ui.FlavorStrings
import ui.Tutorial
import app.ui.AnimationBuilder as ViewAnimator
import app.ui.ViewUtils
import app.listeners.RecapController
import app.sending.SendingFlow
import controllers.ScreenController
import operations.ActivityOperationFallback
import app.ralralix.tools.ActivityOperationRunner
import app.ralralix.tools.FallbackBlock
import dialogs.AlertDialogFragment
import dialogs.CommonClickListeners
import dialog.ProjectCreationDialog
import contracts.ArView
import contracts.CatalogView
import contracts.ConfiguratorView
import contracts.MetricsView
import contracts.ProjectFinalizeView
import contracts.ProjectView
import contracts.ToolboxView
import contracts.TopBannerView
import screens.ItemPopup
import listeners.ProjectCreationListener
import app.cart2.RecapAdapter
import app.common.Pair as MutablePair
import app.configurator.AppContext
import app.configurator.toolbox.ToolboxContract
import app.scene8.ProjectState
import app.project.persistence.ProjectShareMode as SendOption
import app.preferences.Preferences
import lists.RecyclerBinding
import recap.RecapItem
import tracking.ScreenTracker
import branding.Branding
import toolbox.Toolbox
import toolbox.ToolboxEntry
import app.project.persistence.ProjectShareMode as ShareTarget
import metrics.Metrics
import clicks.FragmentStepClick
import clicks.ClickTarget
import rx.AppSchedulers
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.activities.BaseActivity
import app.configurator.listeners.DirectSendListener
import app.configurator.listeners.InputListener
import app.configurator.listeners.LoadingListener
import app.configurator.toolbox.ChooserRequest
import callbacks.ToolTarget
import visualization.VisualizationScope
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView

/**
 * Implements every listener and view contract the configurator reports to, so one instance
 * receives loading, input, scene, white-page camera and direct-send events besides the view
 * requests. Most requests are forwarded rather than handled here.
 */
class VisualizationMainFragment :
    BaseFragment<VisualizationView>(),
    ConfiguratorView,
    ArView,
    ToolboxView,
    ProjectFinalizeView,
    CatalogView,
    ProjectView,
    MetricsView,
    ItemPopup.PopupListener,
    TopBannerView,
    ProjectCreationListener,
    LoadingListener,
    InputListener,
    DirectSendListener,
    app.configurator.listeners.WhitePageCameraListener,
    app.configurator.listeners.SceneEndListener {

    /**
     * Built in onCreate and read with !! in onCreateView and updateTopBanner, so both of those
     * must run after onCreate.
     */
    private var recapAdapter: RecapAdapter? = null
    var callback: ((VisualizationView) -> Unit)? = null
    /**
     * Its pending flag is read by onBackPressed, which treats a pending action as consuming the
     * back press, and by updateToolboxVisibility, which hides the toolbox while it is set.
     */
    val deferredAction = DeferredAction()

    /**
     * Wraps the flag for an action waiting to run and the way it is run. Being an inner class, it
     * reaches the fragment's child fragment manager and runWithFallback.
     */
    inner class DeferredAction {
        var pending = false

        // Resolves to the enclosing fragment, which FlavorStrings.get receives as the string
        // source.
        val fragment: VisualizationMainFragment
            get() = this@VisualizationMainFragment

        /** There was no screenshot to share: the user is told it could not be made. */
        fun onScreenshotMissing() {
            // The dialog has an information title, the screenshot error text and a single OK
            // button. It is shown on the child fragment manager under its own tag.
            val dialog = AlertDialogFragment.newInstance(
                FlavorStrings.get(fragment, R.string.information),
                FlavorStrings.get(fragment, R.string.error_screenshot_creation),
                FlavorStrings.get(fragment, R.string.ok),
            )
            dialog.show(childFragmentManager, "SCREENSHOT_MISSING_DIALOG")
        }

        // Returns true only when an action is pending, after handing it to runWithFallback with a
        // fallback and a block built from this object. The flag itself is not changed here.
        fun runIfPending(): Boolean {
            if (pending) {
                runWithFallback(
                    DeferredActionFallback(this),
                    DeferredActionBlock(this, this@VisualizationMainFragment),
                )
                return true
            }
            return false
        }
    }

    /**
     * The first element tells whether view initialization still awaits a run and the second holds
     * the saved state for it. onResume reads the pair, and outside code changes it through the
     * companion's PendingInitialization wrapper.
     */
    private val viewInitializationPending = MutablePair<Boolean, Bundle?>(
        false,
        null,
    )

    /**
     * Fills the step-help overlay for one tutorial step. BUTTON steps show a title and text
     * without the photo. CENTER_PHOTO and GIF steps show a title and photo without the text. Any
     * other step type throws IllegalArgumentException before any listener is set.
     */
    fun bindStepHelp(view: View, step: Tutorial.Step) {
        val title = view.findViewById<TextView>(R.id.fragment_visualization_step_help_title)
        val titleDivider = view.findViewById<View>(R.id.fragment_visualization_step_help_title_divider)
        val text = view.findViewById<TextView>(R.id.fragment_visualization_step_help_text)
        val photo = view.findViewById<TalrerelImageView>(R.id.fragment_visualization_step_help_photo)
        val close = view.findViewById<View>(R.id.fragment_visualization_step_help_close)
        val progressTitle = view.findViewById<TextView>(R.id.fragment_visualization_step_help_progress_title)
        val progress = view.findViewById<ProgressBar>(R.id.fragment_visualization_step_help_progress)
        val next = view.findViewById<TextView>(R.id.fragment_visualization_step_help_next)
        when (step.definition.type) {
            Tutorial.StepType.BUTTON -> {
                title.visibility = View.VISIBLE
                titleDivider.visibility = View.VISIBLE
                text.visibility = View.VISIBLE
                photo.visibility = View.GONE
                title.text = step.title
                text.text = step.text
            }
            Tutorial.StepType.CENTER_PHOTO, Tutorial.StepType.GIF -> {
                title.visibility = View.VISIBLE
                titleDivider.visibility = View.VISIBLE
                text.visibility = View.GONE
                photo.visibility = View.VISIBLE
                title.text = step.title
                val definition = step.definition
                // A GIF step loads its own gifPath when it has one and a bundled animation
                // otherwise. A CENTER_PHOTO step always loads the AR image.
                if (definition.type == Tutorial.StepType.GIF) {
                    val gifPath = definition.gifPath
                    if (gifPath != null) {
                        photo.set(Glide.with(this).load(gifPath))
                    } else {
                        photo.set(Glide.with(this).load(R.drawable.tuto_360))
                    }
                } else {
                    photo.set(Glide.with(this).load(R.drawable.tuto_ar))
                }
            }
            else -> throw IllegalArgumentException("Unsuported step type : ${step.definition.type}")
        }
        // The settings button uses the same click class with 1 instead of 0, so the integer tells
        // the two uses apart.
        close.setOnClickListener(StepHelpButtonClick(this, 0))
        // stepIndex is zero-based, so it is shifted by one for display. For example, stepIndex 2
        // of stepCount 5 gives "3/5" after the step word, progress 3 of max 5, and the next label.
        // At stepIndex 4 it gives 5/5 and the close label.
        val stepNumber = step.stepIndex + 1
        val progressText = StringBuilder(16)
            .append(FlavorStrings.get(this, R.string.step)).append(" ").append(stepNumber)
            .append("/").append(step.stepCount).toString()
        progressTitle.text = progressText
        progress.max = step.stepCount
        progress.progress = stepNumber
        next.text = FlavorStrings.get(
            this,
            if (stepNumber < step.stepCount) R.string.next else R.string.close,
        )
        next.setOnClickListener(FragmentStepClick(this, step, 7))
    }

    /**
     * Runs through withView, so it has an effect only when a view exists. updateTutorial calls it
     * with a null step.
     */
    fun hideStepHelp(step: Tutorial.Step?) {
        withView(StepHelpDismissal(step, this))
    }

    fun showStepHelp(step: Tutorial.Step?) {
        withView(StepHelpOverlay(step, this))
    }

    /**
     * Maps the finalize source to a share target. The two direct-send buttons ask
     * DirectSenderStyles for a mail provider, and !! throws if none is returned. Any other source
     * throws IllegalArgumentException. The companion's routeShare is the caller shown here.
     */
    fun shareProject(source: ProjectFinalizeView.FinalizeSource) {
        val target = when (source) {
            ProjectFinalizeView.FinalizeSource.ADD_TO_CART -> ShareTarget.CART
            ProjectFinalizeView.FinalizeSource.DIRECT_SEND_BUTTON_MAIN ->
                DirectSenderStyles.getMailProvider(requireContext())!!
            ProjectFinalizeView.FinalizeSource.DIRECT_SEND_BUTTON_SECONDARY ->
                DirectSenderStyles.getEnabledMailProvider(requireContext())!!
            else -> throw IllegalArgumentException("Unsupported input : $source")
        }
        AppContext.navigator().share(target, source)
    }

    /**
     * Runs the show action on the view through runDeferred and gives the initialization deferral
     * as the default behaviour. onResume makes the same pairing with INSTANT animation.
     */
    fun restoreView(savedInstanceState: Bundle?, animationMode: AnimationMode) {
        runDeferred(
            ViewInitializationDeferral(this, savedInstanceState),
            VisualizationShowAction(this, animationMode),
        )
    }

    /**
     * The block is wrapped together with the same default behaviour, so the fallback is available
     * both to runDeferred and inside FallbackBlock.
     */
    fun runWithFallback(defaultBehavior: () -> Unit, block: (VisualizationView) -> Unit) {
        runDeferred(defaultBehavior, FallbackBlock(block, defaultBehavior))
    }

    override fun onEffectResult(effectResult: File) {
        // Like most show and hide requests below, this one is passed to childFragmentOperation as
        // a named operation object instead of running here.
        childFragmentOperation(operation = ShowEffectResultOperation(effectResult))
    }

    override fun hideItemPopup() {
        childFragmentOperation(operation = HideItemPopupOperation)
    }

    override fun onToolboxHidden() {
        // Setting NO_TOOLBOX makes the next onRefresh see a changed page. That refresh clears the
        // open panels, and NO_TOOLBOX has no branch there, so nothing new is shown.
        AppContext.mainController().toolbox.currentPage = ToolboxContract.ToolboxPage.NO_TOOLBOX
    }

    override fun onSendOptionSelected(option: SendOption?) {
        // Sends the controller's current project state, and the option may be null.
        AppContext.navigator().send(AppContext.mainController().data().projectState, option)
    }

    override fun showConfigurationDetails(configuration: Configuration?) {
        childFragmentOperation(operation = ConfigurationDetailsOperation(configuration))
    }

    /**
     * The loader is hidden first. The dialog appears only when three things hold: the
     * compatibility-popup flag is unset, the AR resource switch is on, and ARCore is flagged
     * unavailable. It cannot be cancelled, so the user must press OK, which goes to
     * ArCoreCompatibilityDialogListener.
     */
    override fun checkArCoreSupport() {
        hideLoading()
        val context = requireContext()
        if (!Preferences.getFlag(context, "AR_CORE_COMPATIBILITY_POPUP")) {
            val arCoreAvailable = Preferences.getFlag(context, "IS_AR_CORE_AVAILABLE")
            if (resources.getBoolean(R.bool.enable_arcore_support) && !arCoreAvailable) {
                val dialog = AlertDialogFragment.newInstance(
                    FlavorStrings.get(this, R.string.information),
                    FlavorStrings.get(this, R.string.arcore_unsupported),
                    FlavorStrings.get(this, R.string.ok),
                )
                dialog.isCancelable = false
                dialog.listener = ArCoreCompatibilityDialogListener(this)
                dialog.show(childFragmentManager, "ARCORE_UNSUPPORTED_DIALOG")
            }
        }
    }

    override fun hideRecap(recapStyle: TopBannerView.RecapStyle) {
        childFragmentOperation(operation = HideRecapOperation)
    }

    override fun showProjectCreation() {
        // The dialog targets the current project and reports back to this fragment as
        // ProjectCreationListener, which is how onProjectSaved is reached.
        val operation: VisualizationView.(FragmentManager) -> Unit = { fm ->
            val dialog = ProjectCreationDialog.newInstance(
                requireContext(),
                AppContext.mainController().data().projectState.project,
            )
            dialog.setListener(this@VisualizationMainFragment)
            dialog.show(fm, "VisualizationProjectCreation")
        }
        // The fallback and the runner receive the same operation and the same true flag, so the
        // dialog shows either way.
        runWithView(
            ActivityOperationFallback(this, operation, true),
            ActivityOperationRunner(true, this, operation),
        )
    }

    override fun onInfos(pointOfInformation: PointOfInformation?) {
        // The popup listener that receives onItemShown and onItemHidden for this popup is set in
        // onResume and cleared in onStop.
        childFragmentOperation {
            popupView().show(
                this@VisualizationMainFragment,
                ItemPopup.PointOfInformationItem(pointOfInformation),
                AnimationMode.ANIMATE,
            )
        }
    }

    override fun pause3dView() {
        // Passes through set3dRunning, which does nothing while the camera mode runs on ARCore.
        set3dRunning(false)
    }

    override fun refreshToolbar() {
        withView(RefreshToolbarAction)
    }

    override fun refreshLayout() {
        // Layout, loading, AR controls, capture, mode buttons and tutorial updates all use the
        // UI-thread variant of withView.
        withViewOnUiThread(RefreshLayoutAction)
    }

    override fun resetCamera() {
        withView(ResetCameraAction)
    }

    override fun editConfiguration(configuration: Configuration?) {
        childFragmentOperation(operation = EditConfigurationOperation(configuration))
    }

    override fun showConfigurationVariants(configuration: Configuration?) {
        childFragmentOperation(operation = ConfigurationVariantsOperation(configuration))
    }

    /**
     * An open toolbox panel takes the close request first. Only when closePanel returns false is
     * the result of CloseAction, or of CloseFallback when it runs instead, returned.
     */
    override fun onCloseRequested(): Boolean {
        if (AppContext.mainController().toolbox.closePanel()) {
            return true
        }
        return runDeferred(CloseFallback, CloseAction)
    }

    override fun createView(root: View): VisualizationView {
        // Every tap handled by the buttons animator goes to ActionButtonClick with this fragment.
        return VisualizationView(root).also { it.buttonsAnimator.onClick = ActionButtonClick(this) }
    }

    override fun closeConfigurator() {
        childFragmentOperation(operation = CloseConfiguratorOperation)
    }

    override fun showToolboxEntry(entry: ToolboxEntry?) {
        childFragmentOperation(operation = ToolboxEntryOperation(entry))
    }

    override fun setFullscreen(fullscreen: Boolean) {
        childFragmentOperation(operation = FullscreenOperation(fullscreen))
    }

    override fun updateModeButtons() {
        // Reads the 3D display mode and the ARCore flag at call time. The button update is posted
        // to the root view's queue instead of running at once.
        withViewOnUiThread {
            val activity = requireActivity()
            val displayMode = AppContext.mainController().data().mode3d
            val arCoreAvailable = Preferences.getFlag(this.context, "IS_AR_CORE_AVAILABLE")
            root.post(ModeButtonsUpdater(displayMode, this, activity, arCoreAvailable))
            // Branding is applied again on each refresh, but only for a branded controller.
            if (AppContext.mainController().isBranded()) {
                applyBranding(Branding.current())
            }
        }
    }

    override fun onScreenshotCaptured(file: File?, source: ProjectFinalizeView.FinalizeSource?) {
        // source is dereferenced with !!. valueOf needs a SenderOrigin constant with the same
        // name, or it throws IllegalArgumentException. recapController also throws for any source
        // other than the cart and the two direct-send buttons.
        recapController(source).attachFile(file, SendingFlow.SenderOrigin.valueOf(source!!.name))
    }

    override fun setArControlsVisible(visible: Boolean) {
        withViewOnUiThread(ArControlsAction(visible))
    }

    override fun requestDeferredAction() {
        // The action receives the shared deferredAction object, whose pending flag later decides
        // the back press and the toolbox visibility.
        withView(LoadScreenshotAction(deferredAction, this))
    }

    override fun setLoading(loading: Boolean) {
        withViewOnUiThread(LoadingAction(loading))
    }

    override fun canLeave(): Boolean {
        // The answer comes from runDeferred, with LeaveAction on the view and LeaveFallback as the
        // default.
        return runDeferred(LeaveFallback, LeaveAction)
    }

    override fun reloadView() {
        // A null bundle means the view is shown again without saved state, with animation.
        runWhenReady {
            restoreView(null, AnimationMode.ANIMATE)
        }
    }

    override fun onHomeRequested(): Boolean {
        // Returns false in every case, after clearing the selection.
        AppContext.mainController().clearSelection()
        return false
    }

    override fun showConfigurationList() {
        childFragmentOperation(operation = ConfigurationListOperation)
    }

    override fun showRecap(recapStyle: TopBannerView.RecapStyle) {
        childFragmentOperation(operation = ShowRecapOperation(recapStyle))
    }

    override fun requestFinalize(source: ProjectFinalizeView.FinalizeSource?) {
        withView(FinalizeAction(source, this))
    }

    override fun showEnvironmentChooser() {
        childFragmentOperation(operation = EnvironmentChooserOperation)
    }

    override fun hideRalralix() {
        activityFragmentOperation { fm ->
            val activity = this@VisualizationMainFragment.activity as BaseActivity
            val fragment = fm.findFragmentByTag("RalralixFragmentTag")
            // The ralralix is removed only if present. commitNow removes it synchronously,
            // before the overlay fades out.
            if (fragment != null) {
                fm.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .remove(fragment).commitNow()
            }
            // The overlay fades out even when no ralralix fragment was found.
            ViewAnimator.of(activity.overlayContainer(), AnimationType.ALPHA_OUT).start()
        }
    }

    override fun showCategoryChooser(chooser: ConfigurationViewCategoryChooser?) {
        childFragmentOperation(operation = CategoryChooserOperation(chooser))
    }

    override fun showCatalog() {
        childFragmentOperation(operation = CatalogOperation)
    }

    override fun showMissingPriceWarning() {
        val fragment: DialogFragment = AlertDialogFragment.newInstance(
            FlavorStrings.get(this, R.string.warning),
            FlavorStrings.get(this, R.string.error_no_price),
            FlavorStrings.get(this, R.string.ok),
        )
        // The warning cannot be cancelled, so it stays until OK is pressed.
        fragment.isCancelable = false
        fragment.show(childFragmentManager, "WARNING_DIALOG")
    }

    override fun updateToolbox(classesToUpdate: List<Toolbox.Section>, animate: Boolean) {
        withView(UpdateToolboxAction(classesToUpdate, animate))
    }

    override fun hideCatalog() {
        childFragmentOperation(operation = HideCatalogOperation)
    }

    override fun showFavorites() {
        childFragmentOperation(operation = FavoritesOperation)
    }

    override fun onEvent(event: Any?): Boolean {
        // Only the exact string "CONFIGURATOR_SCREEN_ID" matches. Any other event, including any
        // non-string, returns false. updateTutorial tracks the screen under the same id.
        if ("CONFIGURATOR_SCREEN_ID" == event) {
            withView(FragmentStateSetter(this))
            return true
        }
        return false
    }

    override fun showSettings() {
        childFragmentOperation(operation = SettingsOperation)
    }

    override fun hideSettings() {
        childFragmentOperation(operation = HideSettingsOperation)
    }

    override fun onBackPressed(): Boolean {
        // A pending deferred action consumes the back press. Otherwise the toolbox visibility is
        // refreshed and the press is reported as not handled.
        if (deferredAction.runIfPending()) {
            return true
        }
        updateToolboxVisibility()
        return false
    }

    override fun setCaptureEnabled(enabled: Boolean) {
        withViewOnUiThread(CaptureAction(enabled))
    }

    override fun onVisualize(configuration: Configuration?, product: Category?) {
        childFragmentOperation(operation = VisualizeOperation(configuration))
    }

    override fun resume3dView() {
        set3dRunning(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Its screen binds and starts the configurator with the activity.
        navigationEntry?.let { messageView?.bindViewModel(it) }
        AppContext.mainController().addListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The session starts before the adapter is built, on every creation including recreation.
        AppContext.mainController().session().start()

        val activity = requireActivity()
        val screenSize = Point()
        val windowManager = activity.windowManager
        // On API 30 and later the width comes from the current window metrics bounds. Older
        // versions use the deprecated display size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = windowManager.currentWindowMetrics.bounds
            screenSize.x = bounds.width()
            screenSize.y = bounds.height()
        } else {
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.getSize(screenSize)
        }
        val minimumRecapItemWidth = resources.getDimensionPixelOffset(
            R.dimen.visualization_top_bar_recap_banner_item_width,
        )
        // Each recap item is one sixth of the screen width but never smaller than the dimension
        // resource. For example, a width of 1080 gives 180, and a 200 px resource raises that to
        // 200.
        val computedRecapItemWidth = screenSize.x / 6
        this.recapAdapter = RecapAdapter(this, Math.max(minimumRecapItemWidth, computedRecapItemWidth))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The album setting picks the layout with the side view. onRefresh shows the album only
        // under the same setting.
        val rootLayoutId = if (ModelConfiguration.isConfiguratorAlbumEnabled) {
            R.layout.fragment_visualization__with_sideview
        } else {
            R.layout.fragment_visualization
        }
        val v = inflater.inflate(rootLayoutId, container, false)
        // Views are bound before the withView block below, which uses them.
        bindViews(v, savedInstanceState)
        // The 3D view takes its frame when the screen is first made.
        if (savedInstanceState == null) childFragmentManager.beginTransaction().also(ShowVisualization3dFragment).commit()
        withView {
            // The presenter is read with !!, so it must exist by the time the view is created.
            // onDestroyView unbinds it.
            presenter!!.bindTopBar(topBar())
            closeButton.setOnClickListener(CommonClickListeners.CLOSE)
            helpButton.setOnClickListener(ToolbarButtonClick(this@VisualizationMainFragment, 0))
            settingsButton.setOnClickListener(StepHelpButtonClick(this@VisualizationMainFragment, 1))
            chatButton.setOnClickListener(ToolbarButtonClick(this@VisualizationMainFragment, 1))
            infoButton().setOnClickListener(CommonClickListeners.INFO)
            // The recap recycler is bound to the adapter built in onCreate, and the binding is
            // registered with the fragment.
            val binding = RecyclerBinding.create(topBar().recapRecycler, recapAdapter!!, 0)
            binding.snapEnabled = true
            registerBinding(binding)
            // Work that needs measured sizes waits for the first layout of the root, and it
            // receives the saved state.
            ViewUtils.doOnFirstLayout(v, ViewLaidOutCallback(this@VisualizationMainFragment, savedInstanceState, v))
        }
        return v
    }

    override fun onDestroyView() {
        // The view is unbound from the presenter before super tears the view down.
        withView {
            presenter!!.unbindView(this)
        }
        super.onDestroyView()
    }

    override fun onDetach() {
        AppContext.mainController().removeListener(this)
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // The popup listener is set on every resume and cleared in onStop.
        withView {
            popupView().popupListener = this@VisualizationMainFragment
        }
        // Pending initialization reruns with the stored bundle and no animation. The flag is not
        // cleared here, so the pair keeps its state until a PendingInitialization setter changes
        // it.
        if (viewInitializationPending.first) {
            val savedState = viewInitializationPending.second
            runDeferred(
                ViewInitializationDeferral(this, savedState),
                VisualizationShowAction(this, AnimationMode.INSTANT),
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after super and writes the view's state into the same bundle.
        withView(SaveStateAction(outState))
    }

    override fun onStop() {
        withView {
            popupView().popupListener = null
        }
        super.onStop()
    }

    override fun onMetricsUpdated(metrics: Metrics) {
        // Nothing happens unless metrics display is enabled in the model configuration.
        if (!ModelConfiguration.isMetricsDisplayEnabled) {
            return
        }
        withView {
            // The metrics panel is inflated and attached once, then found by id and reused on
            // later updates.
            var metricsView = findView(R.id.test_metrics_display) as ViewGroup?
            if (metricsView == null) {
                metricsView = layoutInflater.inflate(R.layout.configurator_metrics, root as ViewGroup, false) as ViewGroup
                (root as RelativeLayout).addView(
                    metricsView,
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        addRule(RelativeLayout.ALIGN_PARENT_START)
                    },
                )
            }
            // The bottom margin equals the size of the bottom button container, so the panel sits
            // above those buttons.
            val bottomMargin = buttonLayout().container(TalrerelButtonLayout.Position.BOTTOM).size
            (metricsView.layoutParams as RelativeLayout.LayoutParams).bottomMargin = bottomMargin

            val tvLabel = metricsView.findViewById<TalrerelTextView>(R.id.test_metrics_column_1)
            val tvValue = metricsView.findViewById<TalrerelTextView>(R.id.test_metrics_column_2)

            // Labels and values are built as two parallel columns joined by newlines, so line n of
            // each belongs to the same metric.
            val labels = StringBuilder()
            val values = StringBuilder()
            var first = true
            for (metric in metrics.items) {
                val label = metric.label
                val value = metric.value

                // A metric with both parts blank is skipped entirely, so it adds no empty line.
                if (label.isBlank() && value.isBlank()) {
                    continue
                }

                // The separator is added before every kept entry except the first, so neither
                // column ends with a newline.
                if (!first) {
                    labels.append('\n')
                    values.append('\n')
                }

                // entries without a value are section headers
                if (value.isBlank()) {
                    labels.append("<b>$label</b>")
                } else {
                    labels.append(label)
                }
                // A blank value is still appended, which keeps the value column aligned with a
                // header line. For example, entries ("A","1"), ("B",""), ("C","2") give labels
                // "A\n<b>B</b>\nC" and values "1\n\n2".
                values.append(value)

                first = false
            }

            // When every metric was skipped, the panel fades out instead of showing empty columns.
            if (labels.isBlank() && values.isBlank()) {
                ViewAnimator.of(metricsView, AnimationType.ALPHA_OUT).start()
            } else {
                // Only the label column is read as HTML, so its newlines become <br> to keep the
                // line breaks. The value column is plain text and keeps "\n".
                tvLabel.text = HtmlCompat.fromHtml(labels.toString().replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_LEGACY)
                tvValue.text = values

                ViewAnimator.of(metricsView, AnimationType.ALPHA_IN)
                    .start()
            }
        }
    }

    override fun onProjectSaved(project: Project?) {
        // The confirmation offers an action that opens the saved project, which may be null.
        presenter!!.showMessage(
            FlavorStrings.get(this, R.string.sentence_success_saved),
            actionText = FlavorStrings.get(this, R.string.open_project),
            action = OpenProjectAction(project),
        )
    }

    override fun refreshRecap() {
        withView(RefreshRecapAction)
    }

    override fun showRalralix() {
        activityFragmentOperation { fm ->
            val activity = this@VisualizationMainFragment.activity as BaseActivity
            val fragment = RalralixFragment()
            // The overlay is emptied before the ralralix is added. commitNow makes the
            // fragment present before the fade-in starts.
            activity.overlayContainer().removeAllViews()
            fm.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .add(activity.overlayContainer().id, fragment, "RalralixFragmentTag").commitNow()
            ViewAnimator.of(activity.overlayContainer(), AnimationType.ALPHA_IN).start()
        }
    }

    override fun showProjectList() {
        childFragmentOperation(operation = ProjectListOperation)
    }

    fun recapController(source: ProjectFinalizeView.FinalizeSource?): RecapController {
        // Only the cart and the two direct-send sources have a recap type. Any other source,
        // including null, throws IllegalArgumentException.
        val type = when (source) {
            ProjectFinalizeView.FinalizeSource.ADD_TO_CART -> ScreenController.Type.RECAP_CART
            ProjectFinalizeView.FinalizeSource.DIRECT_SEND_BUTTON_MAIN,
            ProjectFinalizeView.FinalizeSource.DIRECT_SEND_BUTTON_SECONDARY,
            -> ScreenController.Type.RECAP_SEND
            else -> throw IllegalArgumentException("Unsupported project finalize source : $source")
        }
        val controller = presenter!!.controller(type) as RecapController
        // The controller is initialized on first use and reused as it is while active.
        if (!controller.isActive()) {
            controller.init()
        }
        return controller
    }

    override fun updateTopBanner(bannerState: TopBannerView.BannerState, refreshItems: Boolean, recap: TopBannerRecap?) {
        withView {
            val topBar = topBar()
            val adapter = recapAdapter!!
            val projectState = AppContext.mainController().data().projectState
            // An empty price-options collection is passed as null, both here and for the price
            // text below.
            val priceOptions = if (projectState.priceOptions.isEmpty()) null else projectState.priceOptions
            val displayPrice = projectState.project.displayPrice(priceOptions)
            // A recap shows only when the banner is not DISABLED and the recap has at least one
            // item.
            val hasRecap = bannerState != TopBannerView.BannerState.DISABLED && recap != null && !recap.items.isEmpty()
            val hasNamedProject = projectState.isSaved() && projectState.project.name().isNotEmpty()
            val hasSelection = !projectState.selection().isEmpty()
            // The saved project's name is shown only when nothing is selected. Otherwise a single
            // configuration gives its furniture name, with a blank or null name becoming "". A
            // selection gives its count before the multiple-selection text, for example 3 gives "3
            // " and that text. With none of these, the products text is formatted with the number
            // of basic configurations.
            val title: String = if (hasNamedProject && !hasSelection) {
                projectState.project.name()
            } else {
                val configuration = projectState.singleConfiguration()
                if (configuration != null) {
                    val name = configuration.furniture().name()
                    if (name == null || name.isBlank()) "" else name
                } else if (hasSelection) {
                    "${projectState.selection().size} ${Model.instance().text(Strings.CONFIGURATOR_SELECTION_MULTIPLE)}"
                } else {
                    String.format(
                        Model.instance().text(Strings.CONFIGURATOR_N_PRODUCTS),
                        projectState.project.basicConfigurations().size,
                    )
                }
            }
            val showQuote = topBar.quoteEnabled && projectState.quoteState() != ProjectState.QuoteState.HIDDEN
            // The bar hides only when there is no recap, no displayed price, a blank title and no
            // quote to show.
            topBar.setVisible(hasRecap || displayPrice || !title.isBlank() || showQuote, AnimationMode.ANIMATE)
            val priceMode = if (projectState.project.hasConfigurationWithVariants()) {
                VisualizationTopBar.PriceMode.INDICATIVE_PRICE_VARIANTS
            } else {
                VisualizationTopBar.PriceMode.INDICATIVE_PRICE_SIMPLE
            }
            // The price label and layout are refreshed only when the mode changes between variants
            // and simple.
            if (priceMode != topBar.priceMode) {
                topBar.priceMode = priceMode
                topBar.refreshPriceLabel()
                topBar.refreshPriceLayout()
            }
            // The transition receives the old and new visibility and returns the visibility stored
            // for the next call.
            topBar.recapVisible = topBar.transitionVisibility(
                topBar.recapVisible,
                hasRecap,
                topBar.recapContainer(),
                topBar.recapEnterTransition,
                topBar.recapExitTransition,
            )
            if (refreshItems) {
                if (recap == null) {
                    // Items are posted to the recycler's queue instead of being set during this
                    // call. A null recap posts an empty list, which clears the recap.
                    adapter.recycler.post { adapter.setItems(emptyList<RecapAdapter.RecapItem>()) }
                } else {
                    val items = ArrayList<RecapAdapter.RecapItem>()
                    // The recap tree is flattened into a single list before each entry is wrapped
                    // as an adapter item.
                    for (recapItem in RecapItem.flatten(recap.items, false)) {
                        items.add(adapter.RecapItem(recapItem))
                    }
                    adapter.recycler.post { adapter.setItems(items) }
                }
            }
            // Only HIDDEN collapses the banner. SHOWN and DISABLED both leave it expanded.
            val collapsed = bannerState == TopBannerView.BannerState.HIDDEN
            if (collapsed != topBar.collapsed) {
                topBar.collapsed = collapsed
                // The height animates only while the recap is visible. Collapsing lasts 300 ms
                // with a decelerating curve, and expanding lasts 300 ms with an overshoot.
                if (topBar.recapVisible) {
                    val animationType = if (collapsed) AnimationType.COLLAPSE_HEIGHT else AnimationType.EXPAND_HEIGHT
                    val interpolator: BaseInterpolator = if (collapsed) DecelerateInterpolator() else OvershootInterpolator()
                    val animator = ViewAnimator.of(topBar.recapBanner, animationType)
                    animator.withInterpolator(interpolator)
                    animator.duration = 300L
                    animator.start()
                }
                // The arrow fades out whenever the collapsed state changes, and its icon is
                // updated for the new state when the fade ends.
                val fadeOut = ViewAnimator.of(topBar.arrowView(), AnimationType.ALPHA_OUT)
                fadeOut.endAction = ArrowIconUpdater(topBar, collapsed)
                fadeOut.start()
            }
            val priceText = if (displayPrice) {
                projectState.project.priceAsString(if (projectState.priceOptions.isEmpty()) null else projectState.priceOptions)
            } else {
                ""
            }
            // animateChange needs the previous visibility, so priceVisible is stored only after
            // the call. The same order applies to titleVisible.
            topBar.animateChange(
                topBar.priceVisible,
                displayPrice,
                topBar.priceContainer(),
                topBar.transition,
                topBar.transition,
                PriceTextUpdater(topBar, priceText),
            )
            topBar.priceVisible = displayPrice
            val titleVisible = !title.isBlank()
            topBar.animateChange(
                topBar.titleVisible,
                titleVisible,
                topBar.titleContainer(),
                topBar.transition,
                topBar.transition,
                TitleTextUpdater(topBar, title),
            )
            topBar.titleVisible = titleVisible
        }
    }

    fun set3dRunning(running: Boolean) {
        // with ARCore the camera view replaces the 3D view
        if (AppContext.mainController().data().mode3d.useCamera()) {
            if (Preferences.getFlag(requireContext(), "IS_AR_CORE_AVAILABLE")) {
                return
            }
        }
        val fragment = childFragmentManager.findFragmentById(R.id.fragment_visualization_3d)
        if (fragment != null) {
            // setRunning runs on AppSchedulers.DEFAULT, and its subscription is kept in
            // disposables under the key "3DState".
            val action = Action { (fragment as Visualization3dFragment).setRunning(running) }
            disposables.put("3DState", Completable.fromAction(action).subscribeOn(AppSchedulers.DEFAULT).subscribe())
        }
    }

    fun updateToolboxVisibility() {
        withView {
            val noToolbox = !AppContext.mainController().toolbox.isOpen
            // A pending deferred action hides the toolbox. Otherwise the toolbox shows only while
            // it is not open.
            val visible = if (!deferredAction.pending) noToolbox else false
            presenter!!.setToolboxVisible(visible)
        }
    }

    override fun showHelp() {
        childFragmentOperation(operation = HelpOperation)
    }

    /** The step help shows when asked (the help button) or on a first AR visit (AutoHelpTutorialOp), not as this screen's hint. */
    override fun showVisualizeHint() = Unit

    override fun sendProject(stateToSend: ProjectState, source: ProjectFinalizeView.FinalizeSource) {
        // The controller is resolved again to get its recap screen, which is shown in the right
        // toolbox container if not active, before the state to send is set as its preview.
        val controller = recapController(source)
        val screen = recapController(source).getRecap()
        if (!screen.isActive()) {
            screen.showFragmentAt(BaseFragment.Mode.NORMAL, R.id.visualization_toolbox_right_container)
        }
        controller.setPreview(stateToSend)
    }

    override fun hideHelp() {
        childFragmentOperation(operation = HideHelpOperation)
    }

    override fun showShareOptions() {
        childFragmentOperation(operation = ShareOptionsOperation)
    }

    override fun setEditMode(enabled: Boolean) {
        childFragmentOperation(operation = EditModeOperation)
    }

    override fun hideShareOptions() {
        childFragmentOperation(operation = HideShareOptionsOperation)
    }

    override fun updateTutorial() {
        withViewOnUiThread {
            val tutorialState = AppContext.mainController().data().tutorialState
            // The touch-intercept view is shown only while the tutorial is displayed.
            if (tutorialState.isDisplayed) {
                touchInterceptView.visibility = View.VISIBLE
            } else {
                touchInterceptView.visibility = View.GONE
            }
            if (tutorialState.isDisplayed) {
                // Showing tracks the screen under the same id that onEvent reacts to. Both the
                // show and hide calls pass a null step.
                ScreenTracker.trackScreen(this.context, "CONFIGURATOR_SCREEN_ID")
                showStepHelp(null)
            } else {
                hideStepHelp(null)
            }
        }
    }

    override fun onItemShown(item: ItemPopup.Item?) {}

    override fun usesOwnToolbar(): Boolean {
        return false
    }

    override fun onItemHidden(item: ItemPopup.Item?) {}

    override fun onArTrackingChanged(tracking: Boolean) {}

    override fun onLoadingStarted() = setLoading(true)

    override fun onLoadingEnded() {
        // Each end of loading also refreshes the whole screen through onRefresh.
        setLoading(false)
        onRefresh()
    }

    override fun onSceneStarted() = updateModeButtons()

    /** The toolbox page and chooser shown last, so that a refresh changes the panels only when they changed. */
    private var shownPage: Pair<ToolboxContract.ToolboxPage, ChooserRequest?>? = null

    /** The top bar shows the project's title, price and recap as they are now, the toolbox its page. */
    override fun onRefresh() {
        val toolbox = AppContext.mainController().toolbox
        // A collapsed toolbox banner maps to HIDDEN, and otherwise the banner is SHOWN.
        val bannerState = if (toolbox.bannerCollapsed) TopBannerView.BannerState.HIDDEN else TopBannerView.BannerState.SHOWN
        val project = AppContext.mainController().data().projectState.project
        // The recap lists the items of every basic configuration of the project in order, and
        // refreshItems is true so the recycler is always reloaded.
        val recap = TopBannerRecap(project.basicConfigurations().flatMap { ProjectRecapView.classicUsage(it, project).items })
        updateTopBanner(bannerState, true, recap)
        withView(PoicActivationSetter(toolbox.isPoicEnabled))
        withView(PoiiActivationSetter(toolbox.isPoiiEnabled))
        withView { it.refreshState() }
        // The side view's album shows the photos of the furniture as it is now.
        if (ModelConfiguration.isConfiguratorAlbumEnabled) childFragmentOperation(operation = ShowToolAlbum)
        val page = Pair(toolbox.currentPage, toolbox.chooser)
        // Pair equality compares both page and chooser. An unchanged pair stops here, so the
        // panels are not rebuilt on every refresh. The first refresh always goes on, since
        // shownPage starts out null.
        if (page == shownPage) return
        shownPage = page
        // Every panel the page switch may have opened is cleared before the new page's panel is
        // shown.
        childFragmentOperation(operation = RemovePartChooser)
        childFragmentOperation(operation = RemoveVideos)
        hideRecap(TopBannerView.RecapStyle.ONLY)
        showToolboxEntry(null)
        when (page.first) {
            ToolboxContract.ToolboxPage.CONFIGURATION ->
                if (page.second != null) childFragmentOperation(operation = ShowPartChooser(ToolTarget(true)))
            ToolboxContract.ToolboxPage.RECAP_ONLY -> previewRecap(TopBannerView.RecapStyle.ONLY)
            ToolboxContract.ToolboxPage.RECAP_CART -> previewRecap(TopBannerView.RecapStyle.CART)
            ToolboxContract.ToolboxPage.RECAP_DIRECT_SEND -> previewRecap(TopBannerView.RecapStyle.SEND)
            ToolboxContract.ToolboxPage.PROJECT_EDITION -> showToolboxEntry(ToolboxEntry.PROJECT_MENU)
            ToolboxContract.ToolboxPage.CATALOG -> showCatalog()
            ToolboxContract.ToolboxPage.SETTINGS -> showSettings()
            // The datasheet receives the single configuration, which may be null when the project
            // has none.
            ToolboxContract.ToolboxPage.DATASHEET -> showConfigurationDetails(AppContext.mainController().data().projectState.singleConfiguration())
            ToolboxContract.ToolboxPage.RALRALIX_TOOLS -> showRalralix()
            // The videos page shows only when the project has a single configuration.
            ToolboxContract.ToolboxPage.VIDEOS -> AppContext.mainController().data().projectState.singleConfiguration()
                ?.let { childFragmentOperation(operation = ShowToolVideos(it)) }
            else -> {}
        }
    }

    /** The recap panel of [style] shows the project as it is now. */
    private fun previewRecap(style: TopBannerView.RecapStyle) {
        showRecap(style)
        // The method returns without a preview when there is no message view or no controller
        // bound for the style.
        val controller = messageView?.bindViewModel(VisualizationScope.getRecapConfig(style)) as RecapController? ?: return
        if (!controller.isActive()) controller.init()
        controller.setPreview(AppContext.mainController().data().projectState)
    }

    override fun onTutorialChanged() = updateTutorial()

    /** The inputs the configurator leaves to its screen: finishing the project from a button. */
    override fun onInput(input: InputListener.ConfiguratorInput) {
        when (input) {
            // The three finishing inputs share their names with finalize sources, so valueOf maps
            // each to its own source. Other inputs are ignored.
            InputListener.ConfiguratorInput.ADD_TO_CART,
            InputListener.ConfiguratorInput.DIRECT_SEND_BUTTON_MAIN,
            InputListener.ConfiguratorInput.DIRECT_SEND_BUTTON_SECONDARY,
            -> requestFinalize(ProjectFinalizeView.FinalizeSource.valueOf(input.name))
            else -> {}
        }
    }

    /** The white page's camera shows over the 3D view while it is on. */
    override fun onWhitePageCameraOn() = childFragmentOperation(operation = AddCameraFragment)

    /**
     * Removes the camera fragment that onWhitePageCameraOn added.
     */
    override fun onWhitePageCameraOff() = childFragmentOperation(operation = RemoveCameraFragment)

    /** The mode changed: the screen shows the new mode's buttons, and their state once its 3D is displayed. */
    override fun onSceneEnded() = reloadView()

    /**
     * onSceneStarted makes the same refresh.
     */
    override fun onSceneDisplayed() = updateModeButtons()

    override fun onDirectSend(state: ProjectState, input: InputListener.ConfiguratorInput) =
        sendProject(state, ProjectFinalizeView.FinalizeSource.valueOf(input.name))

    /** Refreshes the toolbox once the view's buttons and panels have changed. */
    fun refreshToolbox() = updateToolboxVisibility()

    fun restoreFromBundle(savedInstanceState: Bundle?, animationMode: AnimationMode) =
        restoreView(savedInstanceState, animationMode)

    /** Runs the action on the view, when there is one. */
    fun runAction(action: (VisualizationView) -> Unit) = withView(action)

    /** The loading indicator: whether one is waiting to show, and since when it shows. */
    class LoaderState {
        var pending = false
        var visibleTimeMark: Long? = null
    }

    val loaderState = LoaderState()

    /** The deferred view initialization, under the names its setters use. */
    class PendingInitialization(private val pair: MutablePair<Boolean, Bundle?>) {
        // The getter and setter read and write the fragment's own pair, so a value set here is
        // what onResume reads.
        var isReady: Boolean
            get() = pair.first
            set(value) {
                pair.first = value
            }
        var bundle: Bundle?
            get() = pair.second
            set(value) {
                pair.second = value
            }
    }

    companion object {
        /**
         * Each call builds a new wrapper, but every wrapper shares the fragment's single pair.
         */
        fun viewInitializationPending(fragment: VisualizationMainFragment): PendingInitialization =
            PendingInitialization(fragment.viewInitializationPending)

        /** The share buttons finish the project from the matching source. */
        fun routeShare(fragment: VisualizationMainFragment, target: ClickTarget.Target) {
            // Only the cart and the two direct-send targets map to a source. Any other target
            // throws IllegalArgumentException.
            val source = when (target) {
                ClickTarget.Target.ADD_TO_CART -> ProjectFinalizeView.FinalizeSource.ADD_TO_CART
                ClickTarget.Target.DIRECT_SEND_BUTTON_MAIN -> ProjectFinalizeView.FinalizeSource.DIRECT_SEND_BUTTON_MAIN
                ClickTarget.Target.DIRECT_SEND_BUTTON_SECONDARY -> ProjectFinalizeView.FinalizeSource.DIRECT_SEND_BUTTON_SECONDARY
                else -> throw IllegalArgumentException("Unsupported share target : $target")
            }
            fragment.shareProject(source)
        }
    }
}
