package app.modules

import app.modules.screenshot.ScreenshotModule
import app.modules.verticality.VerticalityModule
import app.modules.whitepage.WhitePageModule

/**
 * The engine's modules by key, one of each, created with the registry: the engine feeds their
 * outputs and the configurator reads them through the registry.
 */
object ModuleRegistry {
    private val modules =
        mapOf<String, Any>(
            VerticalityModule.KEY to VerticalityModule(),
            WhitePageModule.KEY to WhitePageModule(),
            ScreenshotModule.KEY to ScreenshotModule(),
        )

    fun find(key: String): Any? = modules[key]

    /** The module registered under [key]; IllegalStateException when there is none. */
    fun get(key: String): Any = find(key) ?: throw IllegalStateException("No module registered under $key")
}
