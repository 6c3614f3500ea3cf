package chooseractions

import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base

/**
 * Sets the "apply everywhere" toggle of a chooser navigation to [enabled]: parts picked next apply
 * to every similar target, or to the picked one only (the toggle's ChooserCheckListener sets the
 * toolbox's mode). [rebuild] redraws the whole chooser rather than its bar only.
 */
class ToggleAction(
    @JvmField val enabled: Boolean,
    @JvmField val navigation: ChooserNavigation_Base,
    @JvmField val rebuild: Boolean,
) : Runnable {
    override fun run() {
        navigation.data().toggleState.enabled = enabled
        navigation.container.refresh(rebuild)
    }
}
