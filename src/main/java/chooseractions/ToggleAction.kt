package chooseractions

import app.configurator.AppContext
import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.Chooser_Container
import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base

/**
 * Sets the "apply everywhere" toggle of a chooser navigation to [enabled]: parts picked next apply
 * to every similar target, or to the picked one only. [rebuild] redraws the whole chooser rather
 * than its bar only.
 */
class ToggleAction(
    @JvmField val enabled: Boolean,
    @JvmField val navigation: ChooserNavigation_Base,
    @JvmField val rebuild: Boolean,
) : Runnable {
    override fun run() {
        navigation.data().toggleState.enabled = enabled
        AppContext.controller().toolbox.autoApply = Chooser_Container.settingFor(Chooser_Container.Companion, enabled)
        navigation.container.refresh(rebuild)
    }
}
