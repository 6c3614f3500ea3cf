package com.talrerel.quadenix.android.activities.fragments.visualization

import analytics.Analytics
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.configurator.AppComponent
import app.configurator.AppContext
import app.configurator2.ConfiguratorController
import app.project.persistence.ProjectShareMode
import app.provider.ConfigurationFactory
import app.scene8.ProjectState
import com.talrerel.quadenix.android.TalrerelApplication
import com.talrerel.quadenix.android.casabianca.R
import contracts.ProjectFinalizeView

/** Shares and sends the project of the visualization screen. */
fun AppContext.Companion.navigator(): ProjectNavigator = ProjectNavigator

/** Whether this build brands the visualization: its selection colour is not the theme's primary colour. */
fun ConfiguratorController.isBranded(): Boolean {
    val context = TalrerelApplication.application
    return ContextCompat.getColor(context, R.color.selection_color_primary) !=
        ContextCompat.getColor(context, R.color.colorPrimary)
}

/** A visit of the visualization screen over the running configurator. */
fun ConfiguratorController.session(): VisualizationSession = VisualizationSession(this)

class VisualizationSession(private val controller: ConfiguratorController) {
    /** Starts the timing of the shown project's furniture in the current mode. */
    fun start() {
        val scene = controller.data()
        Analytics.screens().trackResume(scene.mode3d, scene.projectState.project)
    }
}

object ProjectNavigator {
    private val mainThread = Handler(Looper.getMainLooper())

    /** The screen that finishes projects (the visualization), among the shown activity's fragments. */
    private fun finalizeView(): ProjectFinalizeView? =
        (ConfigurationFactory.activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.firstNotNullOfOrNull { it as? ProjectFinalizeView }

    /** Takes the screenshot [target] goes with, then hands it to the screen, which attaches it for [source]. */
    fun share(target: ProjectShareMode, source: ProjectFinalizeView.FinalizeSource) {
        AppComponent.projects().sendVersion(target) { photo ->
            mainThread.post { finalizeView()?.onScreenshotCaptured(photo, source) }
        }
    }

    /** Sends [state] as the chosen [option] says: to the cart's recap or to the sending recap; no option, no sending. */
    fun send(state: ProjectState, option: ProjectShareMode?) {
        option ?: return
        val source = if (option.addToCart) {
            ProjectFinalizeView.FinalizeSource.ADD_TO_CART
        } else {
            ProjectFinalizeView.FinalizeSource.DIRECT_SEND_BUTTON_MAIN
        }
        finalizeView()?.sendProject(state, source)
    }
}
