/*
 * Base fragment that drives a search panel's navigation. It lazily builds a panel state through
 * createController, keeps the current container index and opening mode, and relays item changes to
 * registered observers and button consumers. openSearchPage or openContainer must run first to set
 * isReady; until then restoreState writes nothing and saveState reads nothing. An item change runs
 * onNavigationChanged, then the navigation observers, then notifyItemChanged, which calls
 * onCurrentItem and then the button consumers. restoreState writes subclass state, search fields
 * and the container index into a bundle, and saveState reads them back under the same prefixed
 * keys.
 */
package app.listeners

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.configurator4.DisposableRegistry
import app.listeners.panel.ItemConsumer
import app.listeners.panel.ItemObserver
import app.listeners.panel.Screen
import app.listeners.panel.SearchPanel
import app.selection.CatalogItemSelection
import app.ui.AnimationMode
import app.ui.PlaybackDirection
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.Search

/**
 * This only manages the panel navigation !
 */
abstract class SearchNavigationFragment<ITEM : CatalogItemSelection.Item, BUTTON : Enum<*>, SEARCH : Search<*>>(navigationEntry: Screen.NavigationEntry) : BaseConfiguratorFragment(
    navigationEntry
), SearchPanel<ITEM, BUTTON>, CatalogItemSelection.Listener<ITEM> {

    /**
     * The fragment manager which made the call.
     */
    var fragmentManager: FragmentManager? = null

    /**
     * Null when no manager was given or the manager has already saved its state, so fragment work
     * is skipped once Android forbids transactions.
     */
    override val safeFragmentManager: FragmentManager?
        get() {
            val manager = fragmentManager
            return manager?.takeIf { !it.isStateSaved }
        }

    /**
     * Registry of disposables; detach disposes all of them.
     */
    val lifecycleHelper = DisposableRegistry()

    val listeners = ListenerSets()
    fun getNavigationController() = controllerLazy.value
    /**
     * The controller is created on the first getNavigationController call and the same instance is
     * reused afterwards.
     */
    val controllerLazy = lazy { createController() }

    /**
     * Holds only views added through addView that carry the text_inputs_tag_key tag; getViews
     * exposes this set and detach empties it.
     */
    val recycledViews: HashSet<View> = HashSet()

    /**
     * Both keys are passed through prefixKey before they are used in a bundle.
     */
    companion object {
        private const val SEARCH_STATE_KEY = "BaseNavigation_SEARCH_STATE_KEY"
        private const val CONTAINER_KEY = "BaseNavigationController_CONTAINER_KEY"
    }

    /**
     * The panel controller.
     */
    abstract fun createController(): SearchPanel.SearchPanelState<ITEM, BUTTON, SEARCH>

    /**
     * Called once the navigation container has been opened or restored.
     */
    abstract fun onNavigationReady()

    /**
     * Called when the current items associated to the controller are changed.
     */
    open fun onNavigationChanged(newNavigation: ArrayList<ITEM>) {
    }

    /**
     * Called when the current navigation item is selected or refreshed.
     */
    abstract fun onItemSelected(selection: ITEM)

    override fun setButtonForcedState(id: BUTTON, forced: Boolean) {
        // Forced flags are kept per button id; the current item is then re-notified so button
        // consumers see the new flag.
        getNavigationController().buttonStates.buttonsForcedStates[id] = forced
        getNavigationController().items?.currentItem()?.let { notifyItemChanged(it) }
    }

    override fun clearButtonForcedState(id: BUTTON) {
        // Removing an id that has no forced flag is a no-op, but the current item is still
        // re-notified.
        getNavigationController().buttonStates.buttonsForcedStates.remove(id)
        getNavigationController().items?.currentItem()?.let { notifyItemChanged(it) }
    }

    abstract fun writeState(bundle: Bundle)
    abstract fun readState(bundle: Bundle)

    override fun getViews(): MutableSet<View> = recycledViews

    override fun restoreState(bundle: Bundle) {
        if (!isReady) return
        super.restoreState(bundle)
        // Subclass state is written first, then the search's fields and the container index;
        // saveState reads them back in the same order.
        writeState(bundle)
        bundle.putSerializable(
            prefixKey(SEARCH_STATE_KEY),
            getNavigationController().search!!.allFields()
        )
        bundle.putInt(prefixKey(CONTAINER_KEY), getNavigationController().index)
    }

    override fun saveState(bundle: Bundle?) {
        super.saveState(bundle)
        // The base class always runs, but nothing is read from the bundle unless the fragment is
        // ready and a bundle exists.
        if (!isReady || bundle == null) return
        readState(bundle)
        getNavigationController().search!!.addAll(bundle.getSerializable(
            prefixKey(SEARCH_STATE_KEY)) as MutableCollection<out Nothing>)
        // A missing key yields -1. Only an index above 0 reopens the navigation: a stored 2 calls
        // onNavigationReady and stays ready, while a stored 0 or a missing key resets the index to
        // 0 and clears isReady.
        getNavigationController().index = bundle.getInt(prefixKey(CONTAINER_KEY), -1)
        if (getNavigationController().index > 0) {
            onNavigationReady()
            isReady = true
        } else {
            getNavigationController().index = 0
            isReady = false
        }
    }

    /**
     * Opens the given container if needed, then restores the fragments of the current navigation items.
     */
    override fun openSearchPage(index: Int, openingMode: BaseFragment.Mode, manager: FragmentManager?) {
        if (manager != null) this.fragmentManager = manager
        // When ready with the same index and mode, the container is kept and only its fragments
        // are re-bound below. A changed index or mode reopens the container and stops there.
        if (isReady) {
            if (getNavigationController().index != index) {
                openContainer(index, openingMode)
                return
            }
            if (this.openingMode != openingMode) {
                openContainer(index, openingMode)
                return
            }
        } else {
            // When not ready, the container is opened and the code still falls through to re-bind
            // fragments.
            openContainer(index, openingMode)
        }
        // Re-binding needs a manager that has not saved its state; otherwise the method ends here.
        safeFragmentManager ?: return
        val controller = getNavigationController().items
        if (controller != null && controller.isActive) {
            val selectionManager = controller.fragmentManagerProvider.safeFragmentManager
                ?: throw IllegalStateException("No fragment manager provider is present !")
            // The tag-to-fragment map is rebuilt from the fragments the manager still holds, so
            // entries whose fragment is gone are left out of it.
            controller.fragments.clear()
            for (item in controller.entries) {
                val tag = controller.tagOf(item)
                val fragment = selectionManager.findFragmentByTag(tag)
                if (fragment != null) controller.fragments[tag] = fragment
            }
            // The reselection step below runs only when the items' listener reports canLoadMore as
            // true.
            if (controller.listener.canLoadMore()) {
                val current = controller.currentItem()
                // The current item lost its fragment: select it again.
                if (current != null && !controller.fragments.containsKey(controller.tagOf(current))) {
                    // The current item is removed from the entries before it is selected again
                    // with instant animation.
                    controller.entries.remove(current)
                    controller.select(current, AnimationMode.INSTANT)
                }
            }
        }
    }

    override fun onStart() {
        // Marks the navigation items active; detach clears the flag.
        getNavigationController().items?.isActive = true
    }

    override fun detach() {
        // Disposes the registered subscriptions and empties the recycled views before deactivating
        // the items.
        lifecycleHelper.disposeAll()
        recycledViews.clear()
        getNavigationController().items?.isActive = false
    }

    override fun clearSearch() {
        // Replays the current item through onItemChanged with a null playback direction; it does
        // nothing when there are no items or no current item.
        getNavigationController().items?.currentItem()?.let { onItemChanged(it, null) }
    }

    /**
     * Opens the given container with the given opening mode and resets the navigation items.
     */
    fun openContainer(index: Int, openingMode: BaseFragment.Mode) {
        // The mode and index are set before the items are reset and onNavigationReady runs, so the
        // callback sees the new container.
        this.openingMode = openingMode
        getNavigationController().index = index
        getNavigationController().items?.reset()
        onNavigationReady()
        isReady = true
    }

    open fun refreshCurrentItem() {
        getNavigationController().items?.currentItem()?.let { notifyItemChanged(it) }
    }

    /**
     * Dispatches the new item to the [ListenerSets.navigation] and [ListenerSets.buttons] listeners
     * and calls [onItemSelected].
     *
     * @param newItem the selected item
     */
    override fun onItemChanged(newItem: ITEM, playbackDirection: PlaybackDirection?) {
        // Requires the items to exist, because the `!!` throws otherwise; the full entry list is
        // passed before any observer is told.
        onNavigationChanged(getNavigationController().items!!.entries)
        listeners.navigation.forEach { it.onItemChanged(newItem, playbackDirection) }
        notifyItemChanged(newItem)
    }

    fun notifyItemChanged(selection: ITEM) {
        // The subclass hook runs before the button consumers receive the item.
        onCurrentItem(selection)
        listeners.buttons.forEach { it.accept(selection) }
    }

    /** The current navigation item is selected or refreshed: [onItemSelected] unless the screen names it otherwise. */
    open fun onCurrentItem(selection: ITEM) = onItemSelected(selection)

    /**
     * Register a listener class to be updated on events linked to the search navigation.
     * Listener can be [ItemConsumer] or [ItemObserver].
     */
    override fun onDataChanged(listener: Any?) {
        // A listener implementing both interfaces is added to both sets; because they are hash
        // sets, registering it again has no effect.
        if (listener is ItemConsumer<*>) listeners.buttons.add(listener as ItemConsumer<ITEM>)
        if (listener is ItemObserver<*>) listeners.navigation.add(listener as ItemObserver<ITEM>)
    }

    /**
     * Unregister a listener.
     */
    override fun onSelectionChanged(listener: Any?) {
        // Removes the listener from both sets; a listener that was never registered is ignored.
        listeners.buttons.remove(listener)
        listeners.navigation.remove(listener)
    }

    override fun addView(view: View) {
        // Views without the text_inputs_tag_key tag are not kept.
        if (view.getTag(R.id.text_inputs_tag_key) != null) recycledViews.add(view)
    }

    /**
     * Selects the item, unless the activity is busy.
     */
    override fun selectItem(item: CatalogItemSelection.Item) {
        // A busy activity drops the selection; a missing base activity throws on the `!!`.
        if (baseActivity!!.isBusy) return
        getNavigationController().items?.select(item as ITEM)
    }

    override fun canLoadMore(): Boolean {
        // True as soon as any navigation observer can load more; false when there are no
        // observers.
        for (listener in listeners.navigation) if (listener.canLoadMore()) return true
        return false
    }

    override fun onLoadMore() {
        // Every navigation observer is told to load more, whatever its own canLoadMore answer is.
        for (listener in listeners.navigation) listener.onLoadMore()
    }

    /**
     * Button consumers and navigation observers are kept in separate sets, so each event reaches
     * only the kind it targets.
     */
    inner class ListenerSets {
        val buttons: HashSet<ItemConsumer<ITEM>> = HashSet()
        val navigation: HashSet<ItemObserver<ITEM>> = HashSet()
    }
}
