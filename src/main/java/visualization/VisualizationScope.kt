package visualization

import android.content.Context
import android.content.res.Resources
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.listeners.panel.Screen
import app.ui.AnimationMode
import contracts.TopBannerView.RecapStyle
import java.io.File

/**
 * What the toolbox operations of the visualization screen work with: its context, the animation
 * mode of its panels, the file being shown and the transactions that open or close the panels.
 */
interface VisualizationScope {

    /** Holds whether the panels open with an animation or at once. */
    class Animator {
        var mode: AnimationMode = AnimationMode.INSTANT
    }

    val context: Context

    val resources: Resources

    val animator: Animator

    var file: File?

    /**
     * A transaction on the given manager that slides the panel in and out from the left side when
     * [fromLeft] is set, from the right side otherwise, or shows it at once in INSTANT mode.
     */
    fun beginTransaction(manager: FragmentManager, fromLeft: Boolean): FragmentTransaction

    companion object {
        /** The recap screen shown for a recap style. */
        fun getRecapConfig(recapStyle: RecapStyle): Screen.NavigationEntry = when (recapStyle) {
            RecapStyle.CART -> Screen.NavigationEntry.RECAP_CART
            RecapStyle.SEND -> Screen.NavigationEntry.RECAP_SEND
            RecapStyle.PROJECT -> Screen.NavigationEntry.RECAP_PROJECT
            RecapStyle.ONLY -> Screen.NavigationEntry.RECAP_ONLY
        }
    }
}
