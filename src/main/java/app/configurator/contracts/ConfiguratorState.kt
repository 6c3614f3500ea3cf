package app.configurator.contracts

import adapters.DatasheetAdapter
import app.cart2.ConfigurationEntries
import app.listeners.panel.Screen
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.ParametricInformation
import java.io.Serializable

interface ConfiguratorState : Screen {

    fun setMode(mode: Int)

    fun setParametricInformation(furnitureId: Long, parametricInformation: ParametricInformation?)

    /** Registers a listener of the datasheet. */
    fun setSelection(selection: Any)

    /** False when the datasheet is shown inside the visualization. */
    val isStandalone: Boolean

    fun data(): DatasheetState

    /** Unregisters a listener of the datasheet. */
    fun setValue(value: Any)

    fun hide()

    fun onFinish()

    /* The names the datasheet fragment calls them by. */

    fun addListener(listener: Any) = setSelection(listener)

    fun removeListener(listener: Any) = setValue(listener)

    /** Loads the datasheet of [configurationId] with its parametric values. */
    fun load(configurationId: Long, parametricInformation: ParametricInformation?) =
        setParametricInformation(configurationId, parametricInformation)

    /** The 3D view can be opened from the datasheet unless it is shown inside it. */
    fun is3dEnabled(): Boolean = isStandalone

    /** Empties the datasheet state. */
    fun reset() = data().reset()

    fun clear() = reset()

    /**
     * The datasheet being shown: its furniture, the parametric values it was opened with, its
     * configuration once loaded, its description and the tabs opened.
     */
    class DatasheetState : Serializable {
        var furnitureId: Long? = null
        var parametricInformation: ParametricInformation? = null
        @JvmField
        var configuration: Configuration? = null
        var description: String? = null
        val openedTabs: HashSet<Int> = HashSet()
        var loaded = false

        /** The sections of the datasheet, in their order (the loading consumer fills [rows]). */
        @JvmField
        val rows: MutableList<DatasheetAdapter.Section> = ArrayList()
        val items: MutableList<DatasheetAdapter.Section>
            get() = rows

        /** Whether the datasheet starts with the furniture's photo. */
        @JvmField
        var hasMainPhoto = false
        val showPhoto: Boolean
            get() = hasMainPhoto

        /** Loaded, with a configuration to show. */
        fun isValid(): Boolean = loaded && configuration != null

        fun reset() {
            furnitureId = null
            parametricInformation = null
            configuration = null
            description = null
            openedTabs.clear()
            rows.clear()
            hasMainPhoto = false
            loaded = false
        }
    }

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
