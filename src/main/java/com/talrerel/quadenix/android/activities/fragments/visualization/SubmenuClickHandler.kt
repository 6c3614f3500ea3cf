/*
 * Dispatches a click target for the visualization screen. The four menu targets open their
 * matching submenu in the button container, and the share targets go to the fragment's share
 * routing. The white-page cancel closes the host activity, and every other target is ignored.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import buttons.ActionButtons
import clicks.ClickTarget
import clicks.ClickTarget.Target
import visualization.VisualizationView

internal class SubmenuClickHandler(
    private val target: ClickTarget.Target,
    private val fragment: VisualizationMainFragment
) : (VisualizationView) -> Unit {
    override operator fun invoke(visualization: VisualizationView) {
        when (target) {
            Target.MENU_GENERAL, Target.MENU_CONFIGURATOR, Target.MENU_END_ACTIONS, Target.CAMERA_MODES -> visualization.menuNavigator
                .openMenu(
                    visualization.buttonContainer(),
                    when (target) {
                        // Maps each menu target to the action of the same name. The outer branch
                        // admits only these four targets.
                        Target.CAMERA_MODES -> ActionButtons.Action.CAMERA_MODES
                        Target.MENU_END_ACTIONS -> ActionButtons.Action.MENU_END_ACTIONS
                        Target.MENU_CONFIGURATOR -> ActionButtons.Action.MENU_CONFIGURATOR
                        Target.MENU_GENERAL -> ActionButtons.Action.MENU_GENERAL
                        else -> throw IllegalArgumentException("Unsupported submenu : $target")
                    }, true, null
                )
            Target.ADD_TO_CART, Target.DIRECT_SEND_BUTTON_MAIN, Target.DIRECT_SEND_BUTTON_SECONDARY ->
                VisualizationMainFragment.routeShare(fragment, target)
            // requireActivity throws if the fragment is not attached to an activity.
            Target.WHITEPAGE_CANCEL ->
                fragment.requireActivity().finish()
            else -> Unit
        }
    }
}
