package app.configurator.contracts

import app.cart2.ConfigurationEntries
import app.listeners.panel.Screen
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.ParametricInformation
import java.io.Serializable

interface ConfiguratorState : Screen {

    fun setMode(mode: Int)

    fun setParametricInformation(timestamp: Long, parametricInformation: ParametricInformation)

    fun setSelection(selection: Any?)

    fun isReady(): Boolean

    fun data(): ConfiguratorData

    fun setValue(value: Any?)

    fun hide()

    fun onFinish()

    /**
     * Serializable, so any ParametricInformation or Configuration stored here must serialize too,
     * or writing fails.
     */
    class ConfiguratorData : Serializable {
        var timestamp: Long? = null
        var parametricInformation: ParametricInformation? = null
        var configuration: Configuration? = null

        // val: the list is filled in place and never replaced.
        val entries: ArrayList<ConfigurationEntries.Entry> = ArrayList()

        // Derived, never stored: true as soon as configuration is non-null.
        val hasConfiguration: Boolean
            get() = configuration != null

        var selected = false
    }
}
