package app.listeners.panel

import app.scene8.ProjectState
import app.sending.SendingFlow.SenderOrigin
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.SenderFormResult
import java.io.File

interface ConfigurationScreen : Screen {
    fun init()
    fun setConfiguration(configuration: Configuration)

    /** Adds a listener; a null one only marks the screen ready. */
    fun setListener(listener: ConfigurationListener?)
    fun removeListener(listener: ConfigurationListener)
    fun getConfiguration(): Configuration?
    fun getConfigurationPrices(): Map<Configuration, Boolean>
    fun setConfigurationSelected(configuration: Configuration, selected: Boolean)
    fun canSend(): Boolean
    fun getDisplayMode(): ConfigurationDisplayMode
    fun onCancel()
    fun getRecap(): RecapScreen

    /** Sends the recap from [origin], with [file] attached when there is one. */
    fun attachFile(file: File?, origin: SenderOrigin)
    fun hideDetails()
    fun getProject(): Project
    fun setPreview(state: ProjectState)
    fun hasSender(): Boolean
    fun getSenderFormResult(): SenderFormResult?
    fun onSenderSubmitted(result: SenderFormResult)
    fun onClosed()

    /**
     * Tells whether the back button, the list and the content are displayed.
     */
    enum class ConfigurationDisplayMode(private val displayBackButton: Boolean = false, private val displayList: Boolean = false, private val hasContent: Boolean = false) {
        // Only DETAILS_FROM_LIST shows a back button, and only LIST shows the list. Every entry
        // except EMPTY has content.
        DETAILS_FROM_LIST(displayBackButton = true, hasContent = true),
        DETAILS_SINGLE(hasContent = true),
        EMPTY,
        LIST(displayList = true, hasContent = true);

        fun displayBackButton(): Boolean = displayBackButton
        fun displayList(): Boolean = displayList
        fun hasContent(): Boolean = hasContent

    }
}
