package com.talrerel.quadenix.android.interfaces.controllers.catalog

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import app.configurator.contracts.ConfiguratorState
import app.datalayer.DataLayerRegistry
import app.listeners.ParametricItemListener
import app.listeners.panel.SearchPanel
import app.selection.CatalogItemSelection
import app.ui.AnimationMode
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.ParametricInformation
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Category
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.ServerCapture

/**
 * The catalog screen as its fragments see it: where it is shown, its navigation and what the user
 * does with catalogs, categories and furnitures. The members with a body map the fragments' call
 * forms onto the screen's own.
 */
interface CatalogPresenter {

    /** Where the catalog is shown. */
    enum class DisplayMode(val displayBackButton: Boolean) {
        DRAWER(true),
        FULLSCREEN(true),
        HOME(false),
        VISUALIZATION(true);

        /** The home page lists catalogs, where there is nothing to search yet. */
        fun displaySearchButton(context: Context, item: CatalogItem): Boolean =
            this != HOME && item.catalog != null

        /** The visualization panel lists furnitures to place, never whole categories. */
        fun displaySeeAllButton(context: Context): Boolean = this != VISUALIZATION
    }

    /** The names some fragments give the display modes. */
    object Mode {
        @JvmField val DRAWER = DisplayMode.DRAWER
        @JvmField val FULLSCREEN = DisplayMode.FULLSCREEN
        @JvmField val HOME = DisplayMode.HOME
        @JvmField val VISUALIZATION = DisplayMode.VISUALIZATION
    }

    enum class Button { BACK, SEARCH, SEE_ALL }

    /**
     * The state of the catalog screen: besides the navigation, buttons and search of every panel,
     * the selection and how the screen is embedded.
     */
    class CatalogData : SearchPanel.SearchPanelState<CatalogItem, Button, FurnitureSearch>() {
        /** Selecting an item goes to it in the navigation. */
        val selection: CatalogItemSelection<CatalogItem>?
            get() = navigation
        var isEmbeddedInVisualization = false
        var fullscreen = false

        /** The navigation as the catalog panel drives it; null until the navigation is ready. */
        val selectionState: Selection?
            get() = navigation?.let { Selection(it) }
        val selectedItem: Selection?
            get() = selectionState
        val selectedSearch: FurnitureSearch?
            get() = search

        /** The navigation under the names the catalog panel uses. */
        class Selection(private val navigation: CatalogItemSelection<CatalogItem>) {
            /**
             * Whether the panel shows its items again: the navigation kept when it is recreated,
             * or the items it opens on when the navigation is empty.
             */
            fun restore(recreated: Boolean): Boolean = navigation.isRestorable(recreated) || navigation.entries.isEmpty()

            /** Shows the kept current item again, or the last of [items] when none is kept. */
            fun selectedItems(items: List<CatalogItem>, mode: AnimationMode, reset: Boolean) {
                if (reset) navigation.reset()
                (navigation.currentItem() ?: items.lastOrNull())?.let { navigation.select(it, mode) }
            }

            fun selectedItem(item: CatalogItem, mode: AnimationMode) = navigation.select(item, mode)

            /** The item before the current one, null at the root. */
            fun parentItem(): CatalogItem? = navigation.previous()

            /** Goes back to the previous item; false at the root. */
            fun goBack(): Boolean {
                val previous = navigation.previous() ?: return false
                navigation.select(previous, AnimationMode.ANIMATE)
                return true
            }
        }

        override fun createSearch(): FurnitureSearch =
            FurnitureSearch(DataLayerRegistry.getInstance().getCurrentCatalog(false)?.id() ?: 0L)
    }

    val parametricState: ParametricItemListener
    val datasheetController: ConfiguratorState
    val displayMode: DisplayMode
    val isCatalogsForSearch: Boolean

    fun getMultiCatalogController(): MultiCatalogController?
    fun data(): CatalogData
    fun onCategoryClicked(parent: CatalogItem?, category: Category)
    fun onCatalogSelected(catalog: Catalog)
    fun onServerCaptureSelected(capture: ServerCapture)
    fun openFurnitureDatasheet(item: Furniture, isRoot: Boolean)
    fun visualizeConfiguration(configuration: Configuration, isRoot: Boolean)
    fun addToCart(item: Furniture, includeParametricDimension: Boolean = false)
    fun showPriceDetail(configuration: Configuration?, priceInformation: String)
    fun addBookmark(item: Furniture, parametric: Int)
    fun openFurnitureUrl(item: Furniture)
    fun updateDrawerMode(): Boolean
    fun openCatalogItem(item: CatalogItem)
    fun openFurnitureDetail(item: Furniture, parametricType: Int)
    fun showWebForm(formItem: Furniture, url: String, title: String)
    fun updateToolbar(item: CatalogItemSelection.Item?)
    fun parametricInformation(): ParametricInformation?

    /** The item chosen in a listing; an item to go to in the navigation. */
    fun onItemSelected(item: CatalogItem)
    fun selectItem(item: CatalogItemSelection.Item)

    /** Shows the navigation in the view [index] of the panel opened in [source]; drops the search. */
    fun openSearchPage(index: Int, source: BaseFragment.Mode, fragmentManager: FragmentManager?)
    fun clearSearch()

    /** Shows the current listing again. */
    fun refreshCurrentItem()

    /** Registers a fragment (as action or data listener), unregisters it. */
    fun onDataChanged(data: Any?)
    fun onSelectionChanged(data: Any?)

    val mode: DisplayMode get() = displayMode

    /** Whether the navigation is open. */
    val isReady: Boolean

    /** The configurator's editing, which the listing sits under in the visualization; null elsewhere. */
    fun editionState(): EditionState? =
        if (displayMode == DisplayMode.VISUALIZATION) EditionState(data().isEmbeddedInVisualization) else null

    /** Whether the configurator's editing tools cover the listing. */
    class EditionState(private val editable: Boolean) {
        fun isEditable(): Boolean = editable
    }

    /** The screen, as the state its fragments read. */
    fun state(): CatalogPresenter = this

    /** The catalogs list shows every catalog once "see all" is pressed. */
    fun shouldShowAll(): Boolean = data().buttonStates.isPressed(Button.SEE_ALL)
    fun currentPresentation(): DisplayMode = displayMode
    fun configuratorState(): ConfiguratorState = datasheetController
    fun select(catalog: Catalog?) = catalog?.let { onCatalogSelected(it) }
    fun showCapture(capture: ServerCapture) = onServerCaptureSelected(capture)
    /** A tap on a furniture: outside the visualization its datasheet, else (or without one) its configuration in 3D. */
    fun selectFurniture(furniture: Furniture?, isRoot: Boolean) {
        furniture?.let { if (displayMode != DisplayMode.VISUALIZATION && it.hasDatasheet()) openFurnitureDetail(it, 0) else openFurnitureDatasheet(it, isRoot) }
    }
    fun visualize(configuration: Configuration) = visualizeConfiguration(configuration, false)
    fun toggleBookmark(furniture: Furniture) = addBookmark(furniture, 0)
    fun openWebsite(furniture: Furniture) = openFurnitureUrl(furniture)
    fun openWebForm(furniture: Furniture, url: String, title: String) = showWebForm(furniture, url, title)
    fun selectionStore(): CatalogItemSelection<CatalogItem> = data().selection!!

    /** The values entered in the parametric steps. */
    val configuration: ParametricData.ParametricValues get() = parametricState.data()
    fun attachView(view: Any) = onDataChanged(view)
    fun notifyConfigurationChanged() = refreshCurrentItem()
    fun removeListener(listener: Any) = onSelectionChanged(listener)
    fun clickFurniture(furniture: Furniture?, position: Int) {
        furniture?.let { openFurnitureDetail(it, 0) }
    }
    fun longPressFurniture(furniture: Furniture?, position: Int) {
        furniture?.let { addBookmark(it, 0) }
    }
}
