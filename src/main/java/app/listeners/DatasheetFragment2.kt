/*
 * Holds the state of a furniture datasheet screen and starts loading its configuration from a
 * furniture id and optional parametric information. setSelection and setValue add and remove
 * callbacks in a ListenerRegistry, and the view callbacks among them hear index changes from
 * setMode and a clear from onFinish. The registry of disposables is handed to each configuration
 * read and emptied by detach. restoreState writes the id and parametric information into a bundle,
 * and saveState reads them back, reloading when an id is found. hide marks the fragment ready, and
 * reportError needs that before it shows anything.
 */
package app.listeners

import android.os.Bundle
import app.configurator.contracts.ConfiguratorListener
import app.configurator.contracts.ConfiguratorState
import app.configurator.contracts.Refreshable
import app.configurator4.ConfigurationLoader
import app.configurator4.DisposableRegistry
import app.listeners.panel.Screen
import app.util.AppHelpers
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.core.model.enums.furniture.FurnitureDescTabs
import com.talrerel.quadenix.core.model.objects.runtime.ParametricInformation

class DatasheetFragment2(
    navigationFrom: Screen.NavigationEntry
) : BaseConfiguratorFragment(navigationFrom), ConfiguratorState {

    /**
     * Keeps refreshables and view callbacks; a callback that is a ConfiguratorListener sits in
     * both sets, and the sets ignore repeat adds of the same object.
     */
    class ListenerRegistry {
        /**
         * Every object passed to setSelection lands here; refreshables below is this very
         * instance, so a change made through either name shows in both.
         */
        val listeners: HashSet<Refreshable> = HashSet()

        /** The same set, under the name the configuration consumer reads it by. */
        @JvmField
        val refreshables: HashSet<Refreshable> = listeners
        /**
         * Only the ConfiguratorListener subset, which setMode and onFinish call in turn.
         */
        val viewCallbacks: HashSet<ConfiguratorListener> = HashSet()
    }

    @JvmField
    val state = ConfiguratorState.DatasheetState()

    @JvmField
    val disposables = DisposableRegistry()
    @JvmField
    val listeners = ListenerRegistry()

    override fun onFinish() {
        for (callbacks in listeners.viewCallbacks) callbacks.onCleared()
    }

    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)
        // Keys go through prefixKey, and saveState must read them back with the same prefixed
        // keys.
        savedInstanceState.putSerializable(prefixKey("Datasheet_Furniture_Id_Key"), state.furnitureId)
        savedInstanceState.putSerializable(prefixKey("Datasheet_Parametric_Key"), state.parametricInformation)
    }

    fun reportError(error: Throwable) {
        // Errors reported before hide has set isReady are dropped without any message.
        if (!isReady) return
        baseActivity!!.showError(AppHelpers.buildErrorMessage(error, baseActivity!!))
    }

    override fun detach() {
        disposables.disposeAll()
    }

    override fun hide() {
        // Runs once: a second call returns before openingMode is worked out again.
        if (isReady) return
        // Drawer mode when the navigation params say the screen sits in the drawer, otherwise
        // normal mode.
        openingMode = if (params.isInDrawer()) BaseFragment.OpeningMode.DRAWER else BaseFragment.OpeningMode.NORMAL
        isReady = true
    }

    override fun data(): ConfiguratorState.DatasheetState = state

    override fun setValue(cb: Any) {
        listeners.listeners.remove(cb)
        listeners.viewCallbacks.remove(cb)
    }

    /**
     * False only for the two datasheet entries that are opened inside the visualization.
     */
    override val isStandalone: Boolean
        get() = params != Screen.NavigationEntry.DATASHEET_IN_VISUALIZATION
                && params != Screen.NavigationEntry.DATASHEET_REPLACEMENT_IN_VISUALIZATION

    override fun setSelection(cb: Any) {
        (listeners.listeners as HashSet<Any>).add(cb)
        if (cb is ConfiguratorListener) listeners.viewCallbacks.add(cb)
    }

    override fun setMode(mode: Int) {
        for (callbacks in listeners.viewCallbacks) callbacks.onIndexChanged(mode)
    }

    override fun saveState(savedInstanceState: Bundle?) {
        super.saveState(savedInstanceState)
        // With no bundle, the current state is left exactly as it was.
        if (savedInstanceState == null) return
        // State is cleared before reading, so a bundle without an id leaves an empty, unloaded
        // state and starts no load.
        state.furnitureId = null
        state.parametricInformation = null
        state.description = null
        state.openedTabs.clear()
        state.loaded = false
        val furnitureId = savedInstanceState.getSerializable(prefixKey("Datasheet_Furniture_Id_Key")) as Long?
        if (furnitureId == null) return
        setParametricInformation(furnitureId, savedInstanceState.getSerializable(prefixKey("Datasheet_Parametric_Key")) as ParametricInformation?)
    }

    override fun setParametricInformation(furnitureId: Long, parametricInformation: ParametricInformation?) {
        // Everything from the previous item is wiped first, so no old description, opened tabs or
        // loaded flag carry over into the new read.
        state.furnitureId = null
        state.parametricInformation = null
        state.description = null
        state.openedTabs.clear()
        state.loaded = false
        state.furnitureId = furnitureId
        state.parametricInformation = parametricInformation
        // The read receives the same disposables registry that detach empties.
        ConfigurationLoader.readConfiguration(furnitureId, parametricInformation, disposables, ConfigurationHandler(this, 0), ConfigurationConsumer(this, 0))
    }

    /** Index of each server tab in the configuration consumer's switch. */
    object WhenMappings {
        @JvmField
        val `$SwitchMap$com$talrerel$quadenix$core$model$enums$furniture$FurnitureDescTabs$ServerTabs`: IntArray =
            IntArray(FurnitureDescTabs.ServerTabs.values().size).also {
                it[FurnitureDescTabs.ServerTabs.ALBUM.ordinal] = 1
                it[FurnitureDescTabs.ServerTabs.DETAILS.ordinal] = 2
                it[FurnitureDescTabs.ServerTabs.MORE_DETAILS.ordinal] = 3
                it[FurnitureDescTabs.ServerTabs.PRESENTATION.ordinal] = 4
            }
    }

    companion object
}
