package com.talrerel.quadenix.android.activities.fragments.visualization

import android.os.Bundle
import android.view.ViewGroup
import androidx.transition.TransitionManager
import app.listeners.panel.Screen
import app.visualization.VisualizationTopBar
import com.google.android.material.snackbar.Snackbar
import controllers.ScreenController
import visualization.VisualizationView

/**
 * What the visualization fragment asks of its screen: binding the top bar, the screens it drives,
 * the messages it shows and the toolbox panels.
 */
class VisualizationPresenter(private val fragment: VisualizationMainFragment) {

    fun bindTopBar(topBar: VisualizationTopBar) {
        topBar.bindViews(null as Bundle?)
    }

    /** Ends the top bar's transitions, before its views go away. */
    fun unbindView(view: VisualizationView) {
        TransitionManager.endTransitions(view.root as ViewGroup)
    }

    /** A message at the bottom of the screen, with a button running [action]. */
    fun showMessage(text: String, actionText: String, action: () -> Unit) {
        val root = fragment.view ?: return
        Snackbar.make(root, text, Snackbar.LENGTH_LONG).setAction(actionText) { action() }.show()
    }

    /** The screen of the given type, bound through the activity. */
    fun controller(type: ScreenController.Type): Screen? = fragment.messageView?.bindViewModel(type.entry)

    /** Shows the action buttons around the 3D view while no toolbox panel takes their place. */
    fun setToolboxVisible(visible: Boolean) {
        fragment.withView(if (visible) ButtonContainerOpenAnimator(false) else ButtonContainerCloseAnimator)
    }
}

/** The presenter of the visualization fragment. */
val VisualizationMainFragment.presenter: VisualizationPresenter?
    get() = VisualizationPresenter(this)
