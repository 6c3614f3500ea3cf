/*
 * Builds the list of action buttons for a visualization view from an ordered list of selection
 * categories, and replaces whatever buttons the view held. Each category expands to a fixed group
 * of actions, and the groups are appended in the order the categories arrive. The configuration
 * category also fades the view's overlay in or out. Once the list is set, a project refresh runs
 * through the app component, but only when refresh is true.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import buttons.ActionButtons
import callbacks.SelectionFilter
import callbacks.SelectionFilter.Category
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView
import app.configurator.AppComponent
import app.ui.AnimationType
import app.ui.AnimationBuilder as ViewAnimator
import visualization.VisualizationView

/**
 * Categories are not deduplicated. A category listed twice adds its actions twice, and an empty
 * list leaves the view with no buttons.
 */
internal class ApplySelectionButtons(
    private val categories: List<SelectionFilter.Category>,
    private val refresh: Boolean
) : (VisualizationView) -> Unit {
    override operator fun invoke(state: VisualizationView) {
        val buttons: MutableList<ActionButtons.Action> = ArrayList()
        for (category in categories) {
            // The when has no else branch, so every Category value must have a branch here. A new
            // value will not compile until it gets one.
            buttons.addAll(
                when (category) {
                    Category.CONFIGURATION -> {
                        val projectState =
                            AppComponent.Provider.get().data().projectState
                        // Stays false when the warning is disabled, so the overlay then fades out.
                        // Example: the warning is enabled and the availability check returns false
                        // for the basic configurations, so this value is true and the overlay
                        // fades in.
                        val noPriceWarning: Boolean =
                            if (!ModelConfiguration.isNoPriceWarningEnabled) {
                                false
                            } else {
                                val configurations =
                                    projectState.project.basicConfigurations()
                                !ProjectRecapView.checkConfigurationsPriceAvailability(configurations)
                            }
                        // Shows the overlay only while some configuration has no price
                        when {
                            noPriceWarning -> {
                                ViewAnimator.create(state.overlayView(), AnimationType.ALPHA_IN).start()
                            }
                            else -> {
                                ViewAnimator.create(state.overlayView(), AnimationType.ALPHA_OUT).start()
                            }
                        }

                        listOf(
                            ActionButtons.Action.ADD_FURNITURE,
                            ActionButtons.Action.CONFIGURE_ACCESSORIES,
                            ActionButtons.Action.CONFIGURE_SHADES,
                            ActionButtons.Action.DATASHEET,
                            ActionButtons.Action.NEXT_PRODUCT,
                            ActionButtons.Action.PREVIOUS_PRODUCT,
                            ActionButtons.Action.POIC,
                            ActionButtons.Action.POII,
                            ActionButtons.Action.SWITCH_AR,
                            ActionButtons.Action.THEMES,
                            ActionButtons.Action.VIDEOS,
                            ActionButtons.Action.WEB
                        )
                    }
                    Category.PROJECT -> listOf(
                        ActionButtons.Action.DIRECT_SEND,
                        ActionButtons.Action.PROJECT_EDIT
                    )
                    Category.MULTISELECTION -> listOf(ActionButtons.Action.MULTI_SELECTION)
                    Category.BOOKMARKS -> listOf(ActionButtons.Action.BOOKMARKS)
                    Category.PRICE_TOGGLE -> listOf(ActionButtons.Action.PRICE_TOGGLE)
                }
            )
        }
        state.setButtons(buttons.toList())
        // The refresh runs only after the new buttons are set on the view.
        if (refresh) {
            AppComponent.Provider.get().notifyProjectRefresh()
        }
    }
}
