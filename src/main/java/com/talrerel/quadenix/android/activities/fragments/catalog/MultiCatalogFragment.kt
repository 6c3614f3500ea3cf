/*
 * Shows catalog, collection and bookmarks tabs, driven by a controller of type
 * MultiCatalogFragment2. onAttach binds the controller, registers the fragment as its listener,
 * copies tab items from the arguments and may pick a new current tab. onDetach unregisters the
 * fragment and drops the controller, so the controller exists only between those two calls.
 * onCreateView sizes the root view from the controller's layout flags, wires the tab buttons and
 * marks the selected ones. The controller's listener callbacks then update the top bar and tab
 * buttons on the UI thread.
 */
package com.talrerel.quadenix.android.activities.fragments.catalog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import app.ui.listeners.DispatchingClickListener
import app.listeners.MultiCatalogFragment2
import app.listeners.panel.Screen as Controller
import u5.CatalogSection
import u5.CatalogSelectionListener
import app.ui2.ActivityWrapper
import app.catalog.ui.FragmentControllerAction
import app.catalog.ui.MultiCatalogViewDispatcher
import app.catalog.ui.MultiCatalogViewHolder
import app.catalog.ui.TabSwitchAction

class MultiCatalogFragment : BaseFragment<MultiCatalogViewHolder>(), CatalogSelectionListener {
    /**
     * Set in onAttach and cleared in onDetach. runOperation requires it to be non-null, while
     * runWithController skips the block when it is null.
     */
    internal var controller: MultiCatalogFragment2? = null
    internal var fullWidth = true

    /** The same as [fullWidth]. */
    var isFullWidth: Boolean
        get() = fullWidth
        set(value) {
            fullWidth = value
        }

    /**
     * Without a bound controller the holder is built as not bottom-displayed.
     */
    public override fun createViewHolder(root: View): ActivityWrapper = MultiCatalogViewHolder(root, controller?.isBottomDisplay() ?: false)

    /**
     * Fails with a null pointer exception when no controller is bound, unlike runWithController.
     */
    internal fun runOnController(block: MultiCatalogFragment2.() -> Unit) = runOperation(block)

    /** Shows the section's tab button as selected. */
    private fun selectSection(section: CatalogSection) = withView { it.buttonsByTab[section]?.isSelected = true }

    /** Runs the block on the bound controller; there must be one. */
    private fun runOperation(block: MultiCatalogFragment2.() -> Unit) = controller!!.block()

    /**
     * Does nothing while the fragment has no controller, for example before onAttach or after
     * onDetach.
     */
    internal fun runWithController(block: MultiCatalogFragment2.() -> Unit) {
        controller?.block()
    }

    /**
     * viewStack is passed on to TabSwitchAction. onCreateView passes false, while
     * showInitialLoading builds the same dispatcher with true.
     */
    private fun refreshView(viewStack: Boolean) {
        withViewOnUiThread(
            MultiCatalogViewDispatcher(
                this,
                TabSwitchAction(this, viewStack),
            ),
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // messageView and targetController must both be non-null here, and the bound model must be
        // a MultiCatalogFragment2, or the cast throws.
        controller = messageView!!.bindViewModel(targetController!!) as MultiCatalogFragment2
        runWithController {
            // Paired with the removal in onDetach.
            listenerSet.listeners.add(this@MultiCatalogFragment)

            val args = this@MultiCatalogFragment.arguments
            var resetTabs: Boolean

            // The existing tab is kept only when one is set and the reset-on-open resource flag is
            // false. Otherwise a tab is picked below.
            if (currentTab != null && !this@MultiCatalogFragment.resources.getBoolean(R.bool.configurator_catalog_reset_tab_on_open)) {
                resetTabs = false
            } else {
                resetTabs = true
            }

            if (args != null) {
                // These keys match the ones newInstance writes. When arguments exist, each missing
                // key reads as null and overwrites the controller's item for that tab.
                catalogTabItem = args.getSerializable("CATALOG_ITEM_KEY") as CatalogItem?
                collectionTabItem = args.getSerializable("COLLECTION_ITEM_KEY") as CatalogItem?
                bookmarksTabItem = args.getSerializable("BOOKMARKS_ITEM_KEY") as CatalogItem?
            }

            if (resetTabs) {
                // Collection wins over catalog, and catalog over bookmarks. For example, with only
                // catalog and bookmarks items set, CATALOG is chosen. With no items at all,
                // currentTab becomes null.
                val firstTab =
                    when {
                        collectionTabItem != null -> CatalogSection.COLLECTION
                        catalogTabItem != null -> CatalogSection.CATALOG
                        bookmarksTabItem != null -> CatalogSection.BOOKMARKS
                        else -> null
                    }
                currentTab = firstTab
            }
        }
    }

    override fun updateSelection(
        text: String?,
        enabled: Boolean,
    ) = withViewOnUiThread {
        // Both top bar updates run together inside one UI-thread block.
        topBar.setEnabled(enabled, false)
        topBar.setTitle(text, false)
    }

    /**
     * Same dispatch as refreshView(true).
     */
    override fun showInitialLoading() {
        withViewOnUiThread(
            MultiCatalogViewDispatcher(
                this,
                TabSwitchAction(this, true),
            ),
        )
    }

    override fun showTabButtons(
        shownTab: CatalogSection?,
        hiddenTab: CatalogSection?,
    ) {
        withViewOnUiThread(
            MultiCatalogViewDispatcher(this) { holder, controller ->
                shownTab?.let { tab -> holder.buttonsByTab[tab]?.visibility = View.VISIBLE }
                hiddenTab?.let { tab -> holder.buttonsByTab[tab]?.visibility = View.GONE }
                // weightSum equals the number of selected tabs, for example 2f for two tabs. With
                // one tab or none, the whole button container is hidden.
                val tabCount = controller.selectedTabs.size
                holder.buttonsLayout.weightSum = tabCount.toFloat()
                holder.buttonsContainer.visibility = if (tabCount <= 1) View.GONE else View.VISIBLE
            },
        )
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_multi_catalog, container, false)
        setupView(view, savedInstanceState)
        withView(
            FragmentControllerAction(this) { holder, controller ->
                if (controller.isWideLayout()) {
                    view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    view.layoutParams.width = holder.resources.getDimensionPixelOffset(R.dimen.visualization_catalog_width)
                }
                // Only side-menu layouts stretch the view to the parent's height; others wrap
                // their content.
                view.layoutParams.height =
                    if (controller.isSideMenuLayout()) {
                        ViewGroup.LayoutParams.MATCH_PARENT
                    } else {
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    }

                // Let each tab button make us switch tabs
                for ((tab, button) in holder.buttonsByTab) {
                    button.setOnClickListener(
                        DispatchingClickListener(this@MultiCatalogFragment, tab, 4),
                    )
                }

                // Set the initially selected tabs as selected
                val selectedTabs = controller.selectedTabs
                for (tab1 in selectedTabs) {
                    selectSection(tab1)
                }

                // After the selections are marked, the view is refreshed without the view-stack
                // flag. Then each selected tab's button is made visible, and the button count is
                // recomputed once per tab.
                refreshView(false)
                controller.selectedTabs.forEach { showTabButtons(it, null) }
            },
        )
        return view
    }

    /**
     * Unregistering runs before the controller is cleared, because runWithController does nothing
     * once the controller is null.
     */
    override fun onDetach() {
        runWithController {
            listenerSet.listeners.remove(this@MultiCatalogFragment)
        }
        controller = null
        super.onDetach()
    }

    companion object {
        /** The fragment's controller, null while it is not attached. */
        @JvmStatic
        fun getController(fragment: MultiCatalogFragment): MultiCatalogFragment2? = fragment.controller

        /** Runs the action on the fragment's controller, when it has one. */
        @JvmStatic
        fun runWithController(fragment: MultiCatalogFragment, action: (MultiCatalogFragment2) -> Unit) =
            fragment.runWithController { action(this) }

        /**
         * The bundle carries the call strategy, DRAWER when the entry is in the drawer and NORMAL
         * otherwise, together with the entry itself. Only the non-null items are added, so
         * onAttach reads null for the rest.
         */
        fun newInstance(
            targetController: Controller.NavigationEntry,
            catalogItem: CatalogItem? = null,
            collectionItem: CatalogItem? = null,
            bookmarksItem: CatalogItem? = null,
        ): MultiCatalogFragment {
            val fragment = MultiCatalogFragment()
            val bundle = Bundle()
            val callStrategy =
                if (targetController.isInDrawer()) {
                    BaseFragment.CallStrategy.DRAWER
                } else {
                    BaseFragment.CallStrategy.NORMAL
                }
            BaseFragment.putArguments(bundle, callStrategy, targetController)

            if (catalogItem != null) {
                bundle.putSerializable("CATALOG_ITEM_KEY", catalogItem)
            }
            if (collectionItem != null) {
                bundle.putSerializable("COLLECTION_ITEM_KEY", collectionItem)
            }
            if (bookmarksItem != null) {
                bundle.putSerializable("BOOKMARKS_ITEM_KEY", bookmarksItem)
            }

            fragment.arguments = bundle
            return fragment
        }

        /**
         * The names the visualization's actions give the items: the catalog tab opens on the last
         * of the [array] of root items.
         */
        fun newInstance(
            navigationEntry: Controller.NavigationEntry,
            array: List<CatalogItem>? = null,
            bookmarksCatalogItem: CatalogItem? = null,
            collectionsCatalogItem: CatalogItem? = null,
        ): MultiCatalogFragment = newInstance(navigationEntry, array?.lastOrNull(), collectionsCatalogItem, bookmarksCatalogItem)
    }
}
