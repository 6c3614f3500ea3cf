package app.listeners

import android.app.Activity
import android.view.View
import app.configurator.AppContext
import app.configurator3.ConfiguratorDelegate
import app.listeners.panel.Screen
import app.ui.AnimationBuilder
import app.ui.AnimationType
import com.talrerel.quadenix.android.activities.BaseActivity

/**
 * The configurator's screen (ScreenType.VISUALIZATION): while the visualization activity holds it,
 * the configurator's controller is bound and started with it, and the configurator delegate shows
 * its waiting dialogs and asks before closing through it.
 */
class VisualizationController(entry: Screen.NavigationEntry) : DialogHost(entry) {

    private val configurator get() = AppContext.mainController()

    /** The help plays over the activity's overlay. */
    override val arLoadingHelp = object : ArLoadingHelp {
        override val views = ArLoadingHelp.Views(null)

        override fun isVisible(): Boolean = views.container != null

        override fun playAnimation(activity: Activity) {
            views.container?.let { AnimationBuilder.of(it, AnimationType.ALPHA_IN).start() }
        }
    }

    /** Without a confirmation box the configurator closes without asking. */
    override val closePrompt = object : ClosePrompt {
        override val binding = ClosePrompt.Binding(null, null)

        override fun showPopup() {
            binding.root?.visibility = View.VISIBLE
        }
    }

    override fun bindActivity(activity: BaseActivity?) {
        super.bindActivity(activity)
        arLoadingHelp.views.container = activity?.overlayContainer()
        ConfiguratorDelegate.setController(if (activity == null) null else this)
    }

    override fun prepare() = configurator.bind()

    override fun onStart() {
        ready = true
        if (!configurator.started) {
            // The mode the configurator was launched in (the white page's camera, AR), before its start replays the
            // launch; a configurator started again without a launch keeps its mode.
            if (configurator.pendingMode != null) configurator.setMode3d(null)
            configurator.onStart()
        }
    }

    override fun onResume() = configurator.onResume()

    override fun detach() {
        if (configurator.started) configurator.onStop()
    }

    override fun unbind() {
        ConfiguratorDelegate.setController(null)
        super.unbind()
    }
}
