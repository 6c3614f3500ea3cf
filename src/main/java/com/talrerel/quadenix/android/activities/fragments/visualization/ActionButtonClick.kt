package com.talrerel.quadenix.android.activities.fragments.visualization

import android.view.View
import app.configurator.AppContext
import app.configurator.listeners.InputListener.ConfiguratorInput
import buttons.ActionButtons.Action
import callbacks.SelectionFilter.Category
import clicks.ClickTarget

/**
 * A tap on an action button of the visualization screen: a menu button opens its sub-menu, whose
 * group of buttons then shows in the top row (none once it closes); any other button is the
 * configurator's input of the same name.
 */
internal class ActionButtonClick(private val fragment: VisualizationMainFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val action = view.tag as Action
        val group = MENU_GROUPS[action]
        if (group != null) {
            fragment.withView(SubmenuClickHandler(ClickTarget.Target.valueOf(action.name), fragment))
            fragment.withView(ApplySelectionButtons(if (action.isActivated) group else emptyList(), false))
        } else {
            ConfiguratorInput.values().firstOrNull { it.name == action.name }?.let { AppContext.mainController().onInput(it) }
        }
    }

    companion object {
        private val MENU_GROUPS = mapOf(
            Action.MENU_GENERAL to listOf(Category.BOOKMARKS, Category.MULTISELECTION),
            Action.MENU_CONFIGURATOR to listOf(Category.CONFIGURATION),
            Action.MENU_END_ACTIONS to listOf(Category.PROJECT, Category.PRICE_TOGGLE),
            Action.CAMERA_MODES to emptyList(),
        )
    }
}
