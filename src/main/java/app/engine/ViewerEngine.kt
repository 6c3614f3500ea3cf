package app.engine

import app.configurator.AppContext

/**
 * The running 3D view as the settings rows reach it: after a rendering value changes, the attached
 * configurator applies the rendering settings and redraws its view.
 */
object ViewerEngine {
    @JvmStatic
    fun instance(): ViewerEngine = this

    /** True while a configurator is attached to [AppContext]. */
    fun isRunning(): Boolean = try {
        AppContext.instance.getController()
        true
    } catch (e: IllegalStateException) {
        false
    }

    fun refresh() = AppContext.instance.getController().refresh()
}
