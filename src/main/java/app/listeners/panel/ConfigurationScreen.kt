package app.listeners.panel

import app.export.Exporter
import app.scene8.ProjectState
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.SenderFormResult
import java.io.File

interface ConfigurationScreen : Screen {
    fun init()
    fun setConfiguration(configuration: Configuration)
    fun setListener(listener: ConfigurationListener)
    fun getConfiguration(): Configuration?
    fun getConfigurationPrices(): Map<Configuration, Boolean>
    fun setConfigurationSelected(configuration: Configuration, selected: Boolean)
    fun isLoading(): Boolean
    fun getDisplayMode(): ConfigurationDisplayMode
    fun onCancel()
    fun getRecap(): RecapScreen
    /**
     * Unlike setListener, this accepts a null listener.
     */
    fun addListener(listener: ConfigurationListener?)
    fun attachFile(file: File, format: Exporter.Format)
    fun hideDetails()
    fun getProject(): Project
    fun setPreview(state: ProjectState)
    fun hasSender(): Boolean
    fun getSenderResult(): SenderFormResult?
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
