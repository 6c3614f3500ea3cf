package app.callbacks

import app.configurator2.ConfiguratorController
import app.generic.Callback

/** What is done to the configurator's 3D view. */
object ViewerActions {
    /** Redraws [viewer] when [redraw] (as after a state was loaded), then runs [onDone]. */
    @JvmStatic
    @JvmOverloads
    fun reload(viewer: ConfiguratorController, redraw: Boolean, onDone: Callback? = null) {
        if (redraw) viewer.refresh()
        onDone?.call()
    }
}
