package com.talrerel.quadenix.android.activities.fragments.visualization

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.ui.AnimationBuilder
import app.ui.AnimationMode
import app.ui.AnimationType
import app.configurator.AppContext
import app.configurator.controller.ArController
import app.visualization.CartOpenAction
import app.visualization.VisualizationScreen
import com.bumptech.glide.Glide
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewCategoryChooser
import contracts.ProjectFinalizeView
import contracts.TopBannerView.RecapStyle
import toolbox.Toolbox
import toolbox.ToolboxEntry
import visualization.VisualizationView
import java.io.File

/*
 * The operations the visualization fragment runs on its view: the panel operations get the view
 * and the fragment manager of the panels, the view actions get the view alone. Most open or close
 * a panel through the Add / Remove / Show operations of this package.
 */

/** Shows the picture an effect produced, over the 3D view. */
internal class ShowEffectResultOperation(private val effectResult: File) : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) {
        SetFile(effectResult).invoke(view, manager)
        val screenshot = view.screenshot
        screenshot.imageView.value.set(Glide.with(view.context).load(effectResult).apply(VisualizationScreen.GLIDE_SCREENSHOTS_OPTIONS))
        AnimationBuilder.create(screenshot.screenshotView.value, AnimationType.ALPHA_IN).setAnimType(view.animator.mode).start()
    }
}

internal object HideItemPopupOperation : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) {
        view.popupView().hide(view.animator.mode)
    }
}

/** The datasheet of the configuration's furniture, in the right panel. */
internal class ConfigurationDetailsOperation(private val configuration: Configuration?) : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) {
        RemoveMultiCatalog(view, manager)
        configuration?.let { ShowDatasheetCatalog(it).invoke(view, manager) }
    }
}

/** The catalog of the configuration's collection, to change its furniture. */
internal class EditConfigurationOperation(private val configuration: Configuration?) : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) {
        RemoveMultiCatalog(view, manager)
        AddConfigurationCatalog(configuration).invoke(view, manager)
    }
}

/** The catalog in replacement mode, to swap the configuration for one of its variants. */
internal class ConfigurationVariantsOperation(private val configuration: Configuration?) : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) {
        RemoveMultiCatalog(view, manager)
        configuration?.let { ReplaceCatalog(it).invoke(view, manager) }
    }
}

internal object CloseConfiguratorOperation : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) {
        view.activity.finish()
    }
}

/** Opens the toolbox panel of the entry; no entry closes the panels. */
internal class ToolboxEntryOperation(private val entry: ToolboxEntry?) : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) {
        when (entry) {
            ToolboxEntry.CATALOG -> AddConfigurationCatalog(null).invoke(view, manager)
            ToolboxEntry.SETTINGS -> AddSettings(view, manager)
            ToolboxEntry.PROJECT_MENU -> AddProjectMenu(view, manager)
            ToolboxEntry.RECAP -> AddRecap(RecapStyle.ONLY).invoke(view, manager)
            null -> {
                RemoveMultiCatalog(view, manager)
                RemoveSettings(view, manager)
                RemoveProjectMenu(view, manager)
                RemoveAddToCart(view, manager)
            }
        }
    }
}

/** In full screen only the 3D view shows: the top bar and the buttons go. */
internal class FullscreenOperation(private val fullscreen: Boolean) : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) {
        val visibility = if (fullscreen) View.GONE else View.VISIBLE
        view.findView<View>(R.id.fragment_visualization_top_container).visibility = visibility
        view.buttonContainer.visibility = visibility
    }
}

internal object ConfigurationListOperation : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) {
        RemoveAddToCart(view, manager)
        AddRecap(RecapStyle.ONLY).invoke(view, manager)
    }
}

internal class ShowRecapOperation(private val recapStyle: RecapStyle) : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) {
        RemoveAddToCart(view, manager)
        AddRecap(recapStyle).invoke(view, manager)
    }
}

internal object HideRecapOperation : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) = RemoveAddToCart(view, manager)
}

/** The environments (room photo, camera) are chosen from the project menu. */
internal object EnvironmentChooserOperation : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) {
        RemoveProjectMenu(view, manager)
        AddProjectMenu(view, manager)
    }
}

internal class CategoryChooserOperation(private val chooser: ConfigurationViewCategoryChooser?) : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) {
        RemoveShadeCategoryChooser(view, manager)
        chooser?.let { ShowToolShadeCategoryChooser(it).invoke(view, manager) }
    }
}

/** The catalog, whose first item leads to the bookmarks when they are enabled. */
internal object CatalogOperation : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) {
        RemoveMultiCatalog(view, manager)
        AddConfigurationCatalog(null).invoke(view, manager)
    }
}

internal object HideCatalogOperation : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) = RemoveMultiCatalog(view, manager)
}

internal val FavoritesOperation: (VisualizationView, FragmentManager) -> Unit = CatalogOperation

internal object SettingsOperation : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) {
        RemoveSettings(view, manager)
        AddSettings(view, manager)
    }
}

internal object HideSettingsOperation : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) = RemoveSettings(view, manager)
}

/** The projects are listed, created and edited from the project menu. */
internal object ProjectListOperation : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) {
        RemoveProjectMenu(view, manager)
        AddProjectMenu(view, manager)
    }
}

internal val EditModeOperation: (VisualizationView, FragmentManager) -> Unit = ProjectListOperation

/** The step-by-step help. */
internal object HelpOperation : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) = CartOpenAction()
}

internal object HideHelpOperation : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) =
        AppContext.instance.data().updateTutorialState(ArController.DisplayState.HIDDEN)
}

/** The send recap offers the ways to share the project. */
internal object ShareOptionsOperation : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) {
        RemoveAddToCart(view, manager)
        AddRecap(RecapStyle.SEND).invoke(view, manager)
    }
}

internal object HideShareOptionsOperation : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) = RemoveAddToCart(view, manager)
}

/** A configuration was picked in the catalog to be shown in 3D: the catalog closes. */
internal class VisualizeOperation(private val configuration: Configuration?) : (VisualizationView, FragmentManager) -> Unit {
    override fun invoke(view: VisualizationView, manager: FragmentManager) = RemoveMultiCatalog(view, manager)
}

internal val RefreshToolbarAction: (VisualizationView) -> Unit = ViewRefreshAction

internal val RefreshLayoutAction: (VisualizationView) -> Unit = ViewPositionRefresher

internal val ResetCameraAction: (VisualizationView) -> Unit = ViewPositionRestorer

/** Redraws the recap banner's items. */
internal object RefreshRecapAction : (VisualizationView) -> Unit {
    override fun invoke(view: VisualizationView) {
        view.findView<androidx.recyclerview.widget.RecyclerView>(R.id.fragment_visualization_top_banner_recap_recycler)
            .adapter?.notifyDataSetChanged()
    }
}

/** The AR buttons show only while the AR controls are wanted. */
internal class ArControlsAction(private val visible: Boolean) : (VisualizationView) -> Unit {
    override fun invoke(view: VisualizationView) {
        view.setButtonVisible(buttons.ActionButtons.Action.SWITCH_AR, visible)
        view.setButtonVisible(buttons.ActionButtons.Action.CAMERA_MODES, visible)
    }
}

internal class CaptureAction(private val enabled: Boolean) : (VisualizationView) -> Unit {
    override fun invoke(view: VisualizationView) {
        view.findButton(buttons.ActionButtons.Action.PROJECT_CREATE_CAPTURE)?.isEnabled = enabled
    }
}

/** The loading state shows in the centre of the screen. */
internal class LoadingAction(private val loading: Boolean) : (VisualizationView) -> Unit {
    override fun invoke(view: VisualizationView) {
        view.centerview.show(view.activity, if (loading) VisualizationView.ContentState.LOADING else VisualizationView.ContentState.EMPTY)
    }
}

/** Refreshes the given parts of the toolbox. */
internal class UpdateToolboxAction(private val sections: List<Toolbox.Section>, private val animate: Boolean) : (VisualizationView) -> Unit {
    override fun invoke(view: VisualizationView) {
        view.setAnimationMode(if (animate) AnimationMode.ANIMATE else AnimationMode.INSTANT)
        for (section in sections) {
            when (section) {
                Toolbox.Section.BUTTONS -> view.refreshState()
                Toolbox.Section.TOP_BAR -> view.topBar.showPriceAnimated()
                Toolbox.Section.LEFT_PANEL, Toolbox.Section.RIGHT_PANEL -> ContainersDisappearingClearer(view)
            }
        }
    }
}

/** The pending action runs: the screenshot's preview goes, the panels animate again and the toolbox is refreshed. */
internal class DeferredActionBlock(
    private val state: VisualizationMainFragment.DeferredAction,
    private val fragment: VisualizationMainFragment,
) : (VisualizationView) -> Unit {
    override fun invoke(view: VisualizationView) {
        AnimationBuilder.create(view.screenshot.screenshotView.value, AnimationType.ALPHA_OUT).setAnimType(view.animator.mode).start()
        AnimateAndRefreshAction(state, fragment).invoke(view)
    }
}

internal class DeferredActionFallback(private val state: VisualizationMainFragment.DeferredAction) : () -> Unit {
    override fun invoke() = ResetAnimationFlag(state).invoke()
}

internal val CloseFallback: () -> Boolean = FalseProvider

internal val CloseAction: (VisualizationView, () -> Boolean) -> Boolean = CenterViewActionRunner

internal val LeaveFallback: () -> Boolean = FalseProvider

internal val LeaveAction: (VisualizationView, () -> Boolean) -> Boolean = ViewStateGetter

/** Finishes the project from the given source. */
internal class FinalizeAction(
    private val source: ProjectFinalizeView.FinalizeSource?,
    private val fragment: VisualizationMainFragment,
) : (VisualizationView) -> Unit {
    override fun invoke(view: VisualizationView) {
        source?.let { fragment.shareProject(it) }
    }
}

/** Once the view is laid out, the saved state is replayed and the camera fragment set up. */
internal class ViewLaidOutCallback(
    private val fragment: VisualizationMainFragment,
    private val savedInstanceState: Bundle?,
    private val view: View,
) : () -> Unit {
    override fun invoke() = StartTransitionAction(fragment, savedInstanceState ?: Bundle(), view).invoke()
}

/** Opens the saved project. */
internal class OpenProjectAction(private val project: Project?) : () -> Unit {
    override fun invoke() {
        project?.let { ProjectSelectionAction(it).invoke() }
    }
}
