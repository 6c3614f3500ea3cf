package com.talrerel.quadenix.android.activities

import android.os.Bundle
import android.view.View
import app.configurator.AppContext
import app.listeners.panel.Screen
import app.ui.ExportZipContract
import app.ui.listeners.ActivityResultSaver
import app.ui.listeners.SystemUiVisibilityListener
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment
import contracts.ConfiguratorView

/**
 * The 3D configurator's screen, full screen: it shows the visualization fragment and closes when
 * the configurator's flow is finished.
 */
open class BaseVisualizationActivity : BaseActivity() {
    init {
        // The screenshot generator's output (a zip) is shared as a document the user picks.
        screenshotLauncher = registerForActivityResult(ExportZipContract(), ActivityResultSaver(this)::onActivityResult)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(this))
        hideSystemUi()
        showContent(savedInstanceState) {
            VisualizationMainFragment().also {
                it.arguments = Bundle().apply {
                    BaseFragment.putArguments(this, BaseFragment.Mode.NORMAL, Screen.NavigationEntry.VISUALIZATION)
                }
            }
        }
    }

    /**
     * Back that no panel takes (an open toolbox page closes, see onCloseRequested) leaves the configurator, as far as
     * its close prompt allows: it may first propose to save the project or ask for a rating, then closes this screen
     * (onFlowFinished).
     */
    override fun onBackPressed() {
        if (supportFragmentManager.fragments.none {
                it is BaseFragment<*> && it.isVisible && (it is ConfiguratorView && it.onCloseRequested() || it.onBackPressed())
            } &&
            AppContext.ui().isReadyToClose()
        ) AppContext.mainController().promptSave()
    }

    /** The system bars came back (a swipe): they are hidden again. */
    fun onUiVisibilityChanged() = hideSystemUi()

    /** The configurator's flow is over: with [finished], the screen closes. */
    fun onFlowFinished(finished: Boolean) {
        if (finished && !isClosing()) finish()
    }

    @Suppress("DEPRECATION")
    private fun hideSystemUi() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
    }
}
