package services

import app.configurator.AppContext
import app.configurator.listeners.InputListener.ConfiguratorInput
import app.configurator2.ConfiguratorController
import java.io.File

/** The running configurator's parts, as the click listeners reach them. */
class ServiceLocator private constructor() {
    fun configurator(): ConfiguratorController = AppContext.instance.getController()

    /** Reports [event] to the configurator, which records it. */
    fun track(event: ConfiguratorInput) = configurator().onInput(event)

    fun captures(): Captures = Captures

    /** The screenshot shown for the user to keep or drop. */
    object Captures {
        val pendingFile: File?
            get() = AppContext.instance.screenshots().file()
    }

    companion object {
        private val locator = ServiceLocator()

        fun get(): ServiceLocator = locator
    }
}
