/*
 * Drives a catalog screen whose behaviour is chosen by its Screen.NavigationEntry (params). It
 * maps that entry to a display mode and to sibling controllers looked up through
 * baseActivity.findController. User actions such as category, catalog, item and furniture taps
 * become either a new CatalogActivity intent in HOME mode or a push onto data().navigation.
 * Furniture configurations are read with the current parametricInformation() and, once ready, go
 * to applyConfiguration, which loads or replaces them in the configurator. Parametric values live
 * in parametricState.dataHolder: onNavigationChanged resets them, and readState/writeState persist
 * them under a prefixed bundle key. Most methods dereference baseActivity with !!, so bindActivity
 * must have set a non-null activity before they run.
 */
package app.listeners

import analytics.Analytics
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import app.cart.AddToCartConsumer
import app.cart.CartStore
import app.configurator.AppContext
import app.configurator.ConfiguratorView
import app.configurator.contracts.ConfiguratorState
import app.configurator4.ConfigurationLoader
import app.configurator4.ConfiguratorLauncher
import app.datalayer.DataLayerRegistry
import app.errors.CompanyNotFound
import errors.ErrorBuilder
import app.extensions.addToBookmarks
import bookmarks.toggleBookmark
import app.extensions.openUrl
import app.listeners.panel.Screen
import app.listeners.panel.SearchPanel
import app.mapping.CatalogMapper
import app.selection.CatalogItemSelection
import app.scene8.ProjectState
import app.storage.AppStorage
import app.ui.ConfigurationConsumer as ReplacementLoadConsumer
import app.ui.TemplateUrlFormatter
import app.ui.getActivityString
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.activities.CatalogActivity
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.activities.fragments.WebViewSimple
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ActionListener
import com.talrerel.quadenix.android.interfaces.controllers.catalog.CatalogPresenter
import com.talrerel.quadenix.android.interfaces.controllers.catalog.DataListener
import com.talrerel.quadenix.android.interfaces.controllers.catalog.MultiCatalogController
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ParametricData
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.core.model.enums.furniture.ParametricType
import com.talrerel.quadenix.core.model.enums.project.EnvironmentType
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.ParametricInformation
import com.talrerel.quadenix.core.model.objects.runtime.Project
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Category
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.ServerCapture
import dialog.InfoDialog
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

/**
 * Implements the [CatalogPresenter] interface for a catalog screen.
 */

class CatalogController(
    params: Screen.NavigationEntry,
) : SearchNavigationFragment<CatalogItem, CatalogPresenter.Button, FurnitureSearch>(params),
    CatalogPresenter {
    /**
     * Groups the registered listeners.
     */
    class Listeners {
        /**
         * Each entry receives onSearchResultsSelected from onItemSelected; being a set,
         * registering the same listener twice keeps one entry.
         */
        val actionListeners =
            mutableSetOf<ActionListener>()
        /**
         * Each entry receives onDrawerModeChanged whenever updateDrawerMode runs.
         */
        val dataListeners = mutableSetOf<DataListener>()
    }

    /**
     * Filled by onDataChanged and emptied by onSelectionChanged; one object may sit in both sets.
     */
    val listeners2 = Listeners()

    /**
     * The presenter back-reference is set here, set again in bindActivity and cleared in unbind;
     * readState and writeState use it with !!, so they throw while it is null.
     */
    override val parametricState: ParametricItemListener =
        ParametricItemListener().also { it.presenter = this }

    /**
     * Only visualization entries have a multi-catalog sibling; every other entry yields null,
     * which updateToolbar reads as multi-catalog mode being off.
     */
    override fun getMultiCatalogController():
        MultiCatalogController? {
        // For example, BOOKMARKS_IN_VISUALIZATION and COLLECTION_IN_VISUALIZATION both resolve to
        // MULTI_CATALOG_IN_VISUALIZATION.
        val navTarget: Screen.NavigationEntry? =
            when (params) {
                Screen.NavigationEntry.CATALOG_IN_VISUALIZATION,
                Screen.NavigationEntry.BOOKMARKS_IN_VISUALIZATION,
                Screen.NavigationEntry.COLLECTION_IN_VISUALIZATION,
                    -> {
                    Screen.NavigationEntry.MULTI_CATALOG_IN_VISUALIZATION
                }

                Screen.NavigationEntry.CATALOG_DATASHEET_IN_VISUALIZATION -> {
                    Screen.NavigationEntry.MULTI_CATALOG_DATASHEET_IN_VISUALIZATION
                }

                Screen.NavigationEntry.CATALOG_REPLACEMENT_IN_VISUALIZATION -> {
                    Screen.NavigationEntry
                        .MULTI_CATALOG_REPLACEMENT_IN_VISUALIZATION
                }

                else -> {
                    null
                }
            }
        return navTarget?.let {
            // The cast is to a non-null type, so a missing or differently typed controller throws
            // here instead of yielding null.
            baseActivity!!.findController(it) as MultiCatalogController
        }
    }

    /**
     * Unlike getMultiCatalogController, unmapped entries throw rather than yield null; for
     * example, BOOKMARKS_IN_VISUALIZATION or CATALOG_IN_HOME_PRIMARY raise
     * IllegalArgumentException.
     */
    override val datasheetController: ConfiguratorState
        get() {
            val navTarget =
                when (params) {
                    Screen.NavigationEntry.CATALOG_IN_ACTIVITY,
                        -> {
                        Screen.NavigationEntry.DATASHEET_IN_ACTIVITY
                    }

                    Screen.NavigationEntry.CATALOG_IN_DRAWER,
                        -> {
                        Screen.NavigationEntry.DATASHEET_IN_DRAWER
                    }

                    Screen.NavigationEntry.CATALOG_IN_VISUALIZATION,
                    Screen.NavigationEntry.CATALOG_DATASHEET_IN_VISUALIZATION,
                        -> {
                        Screen.NavigationEntry.DATASHEET_IN_VISUALIZATION
                    }

                    Screen.NavigationEntry.CATALOG_REPLACEMENT_IN_VISUALIZATION,
                        -> {
                        Screen.NavigationEntry.DATASHEET_REPLACEMENT_IN_VISUALIZATION
                    }

                    Screen.NavigationEntry.CATALOG_SEARCH_IN_DRAWER,
                        -> {
                        Screen.NavigationEntry.DATASHEET_SEARCH_IN_DRAWER
                    }

                    else -> {
                        throw IllegalArgumentException(
                            "Unsuported instance key : $params",
                        )
                    }
                }
            return baseActivity!!.findController(
                navTarget,
            ) as ConfiguratorState
        }
    /**
     * Recomputed from params on every read; entries not listed throw, so any method reading
     * displayMode (onCategoryClicked, updateToolbar, bindActivity and others) fails for them.
     */
    override val displayMode: CatalogPresenter.DisplayMode
        get() =
            when (params) {
                Screen.NavigationEntry.CATALOG_IN_ACTIVITY -> {
                    CatalogPresenter.DisplayMode.FULLSCREEN
                }

                Screen.NavigationEntry.CATALOG_IN_DRAWER,
                Screen.NavigationEntry.CATALOG_SEARCH_IN_DRAWER,
                    -> {
                    CatalogPresenter.DisplayMode.DRAWER
                }

                Screen.NavigationEntry.CATALOG_IN_VISUALIZATION,
                Screen.NavigationEntry.CATALOG_DATASHEET_IN_VISUALIZATION,
                Screen.NavigationEntry.CATALOG_REPLACEMENT_IN_VISUALIZATION,
                Screen.NavigationEntry.BOOKMARKS_IN_VISUALIZATION,
                Screen.NavigationEntry.COLLECTION_IN_VISUALIZATION,
                    -> {
                    CatalogPresenter.DisplayMode.VISUALIZATION
                }

                Screen.NavigationEntry.CATALOG_IN_HOME_PRIMARY,
                Screen.NavigationEntry.CATALOG_IN_HOME_SECONDARY,
                    -> {
                    CatalogPresenter.DisplayMode.HOME
                }

                else -> {
                    throw IllegalArgumentException("Unsupported instance key $params")
                }
            }
    /**
     * False when navigation is absent or empty, because currentItem is then null.
     */
    override val isCatalogsForSearch: Boolean
        get() {
            return currentItem?.kind ==
                CatalogItem.Kind.CATALOGS_FOR_SEARCH
        }

    /**
     * The navigation controller is the CatalogData instance produced by createController, so this
     * cast holds for controllers built through it.
     */
    override fun data() =
        getNavigationController()
            as CatalogPresenter.CatalogData

    override fun createController():
        SearchPanel.SearchPanelState<
            CatalogItem,
            CatalogPresenter.Button,
            FurnitureSearch,
            > = CatalogPresenter.CatalogData()

    /**
     * The mapper starts from the saved navigation, so a restored screen resumes its previous
     * stack; this controller is passed for two constructor parameters.
     */
    override fun onNavigationReady() {
        data().navigation =
            CatalogMapper(
                data().savedNavigation,
                this,
                this,
                params,
            )
    }

    /**
     * Any object implementing ActionListener, DataListener or both is registered before the call
     * is forwarded to super.
     */
    override fun onDataChanged(data: Any?) {
        with(listeners2) {
            if (data is ActionListener) {
                actionListeners.add(data)
            }
            if (data is DataListener) {
                dataListeners.add(data)
            }
        }
        super.onDataChanged(data)
    }

    /**
     * Removing an object that was never registered leaves the sets unchanged.
     */
    override fun onSelectionChanged(data: Any?) {
        with(listeners2) {
            actionListeners.remove(data)
            dataListeners.remove(data)
        }
        super.onSelectionChanged(data)
    }

    override fun onCategoryClicked(
        parent: CatalogItem?,
        category: Category,
    ) {
        // Both guards drop taps silently while the screen is not ready or the activity is closing.
        if (!ready) return
        if (baseActivity!!.isClosing()) return

        try {
            // A single-furniture category is looked up as a furniture with the category's own id;
            // if none exists, the !! throws and the catch below shows the generic error.
            if (category.hasSingleFurniture()) {
                val item = DataLayerRegistry.furnitures().findById(category.id())!!
                val isVisualization =
                    displayMode == CatalogPresenter.DisplayMode.VISUALIZATION
                // Outside visualization, a furniture with a datasheet opens its detail (type 0).
                // Otherwise only a displayable furniture opens as a non-root datasheet, and
                // anything else opens nothing, though analytics is still recorded.
                if (!isVisualization && item.hasDatasheet()) {
                    openFurnitureDetail(item, 0)
                } else {
                    if (item.isDisplayable()) {
                        openFurnitureDatasheet(item, false)
                    }
                }
                Analytics.instance().categoryOpened(category.id())
            } else {
                val item2 =
                    CatalogItem.forCategory(
                        baseActivity!!,
                        parent,
                        category,
                        CatalogItem.Mode.CLASSIC,
                    )
                Analytics.instance().categoryOpened(category.id())
                // HOME mode hands the category to a new CatalogActivity; every other mode pushes
                // it onto this screen's own navigation stack.
                if (displayMode ==
                    CatalogPresenter.DisplayMode.HOME
                ) {
                    baseActivity!!.startActivity(
                        CatalogActivity.newIntent(
                            baseActivity!!,
                            item2,
                        ),
                    )
                } else {
                    data().navigation?.push(item2)
                }
            }
        } catch (throwable: Throwable) {
            // Every throwable, including an NPE from the !! above, ends here; the builder's
            // message is replaced by the generic error string before display.
            val activity = baseActivity!!
            val errorBuilder = ErrorBuilder.from(throwable)
            errorBuilder.error.message = getActivityString(R.string.error_generic)
            activity.showError(errorBuilder.error)
        }
    }

    /**
     * Unlike the other tap handlers, this one has no ready check; only a closing activity stops
     * it.
     */
    override fun onCatalogSelected(catalog: Catalog) {
        if (baseActivity!!.isClosing()) return
        val company =
            AppStorage.companies().companyOf(catalog)
        // A catalog with no known company records CompanyNotFound, shows the generic error and
        // pushes nothing.
        if (company == null) {
            val activity = baseActivity!!
            val errorBuilder =
                ErrorBuilder.from(
                    NullPointerException(
                        "Cannot find company of catalog !",
                    ),
                )
            ErrorBuilder.record(CompanyNotFound(catalog))
            errorBuilder.error.message = getActivityString(R.string.error_generic)
            activity.showError(errorBuilder.error)
            return
        }
        // The last argument is true exactly when isCatalogsForSearch is, so catalogs opened from a
        // search listing keep that context.
        val item =
            CatalogItem.forCatalog(
                catalog,
                company,
                currentItem?.kind ==
                    CatalogItem.Kind.CATALOGS_FOR_SEARCH,
            )
        if (displayMode == CatalogPresenter.DisplayMode.HOME) {
            baseActivity!!.startActivity(
                CatalogActivity.newIntent(baseActivity!!, item),
            )
        } else {
            data().navigation?.push(item)
        }
    }

    /**
     * Builds a new Project whose environment is the selected server capture and loads it through
     * ProjectLoadCallback; no navigation item is pushed.
     */
    override fun onServerCaptureSelected(capture: ServerCapture) {
        val project = Project()
        project.environment().serverCaptures().set(capture)
        project.environment().setType(EnvironmentType.SERVER_CAPTURE)
        ConfiguratorLauncher.loadProject(
            lifecycleHelper,
            ProjectLoadCallback(this, project, 2),
            project,
        )
    }

    /** The catalogue's hook for a new current item is its toolbar update; onItemSelected is its search button. */
    override fun onCurrentItem(selection: CatalogItem) = updateToolbar(selection)

    /**
     * Tapping a search-results item notifies every action listener and pushes nothing. Any other
     * item is pushed again as a SEARCH_RESULTS copy, so the search button acts as a toggle between
     * a listing and its results.
     */
    override fun onItemSelected(item: CatalogItem) {
        if (!ready) return
        if (baseActivity!!.isClosing()) return

        if (item.kind == CatalogItem.Kind.SEARCH_RESULTS) {
            for (listener in listeners2.actionListeners) {
                listener.onSearchResultsSelected()
            }
            return
        }
        val newItem =
            CatalogItem
                .withKind(item, CatalogItem.Kind.SEARCH_RESULTS)
        data().navigation?.push(newItem)
    }

    /**
     * Reads the configuration with the current parametric data, so a dimensions screen filled
     * earlier shapes the result; isRoot, action and onReady are handed to ConfigurationListener,
     * and read failures go to ErrorConsumer.
     */
    fun loadConfiguration(
        id: Long,
        isRoot: Boolean,
        action: CatalogItem.Action,
        onReady: (Configuration) -> Unit,
    ) {
        ConfigurationLoader.readConfiguration(
            id,
            parametricInformation(),
            lifecycleHelper,
            ConfigurationListener(this, isRoot, action, onReady),
            ErrorConsumer(this, 1),
        )
    }

    /**
     * Loads the furniture's configuration for viewing and, once ready, applies it through
     * applyConfiguration.
     */
    override fun openFurnitureDatasheet(
        item: Furniture,
        isRoot: Boolean,
    ) {
        loadConfiguration(
            item.id(),
            isRoot,
            CatalogItem.Action.VISUALIZE,
        ) {
            applyConfiguration(this, it)
        }
    }

    /**
     * Skips the read step because the configuration is already at hand, but still passes through
     * the parametric dimensions check.
     */
    override fun visualizeConfiguration(
        configuration: Configuration,
        isRoot: Boolean,
    ) {
        addConfigurationItem(
            configuration,
            isRoot,
            CatalogItem.Action.VISUALIZE,
        ) {
            applyConfiguration(this, it)
        }
    }

    /**
     * The parametric flag also serves as isRoot for the configuration load below.
     */
    override fun addToCart(
        item: Furniture,
        includeParametricDimension: Boolean,
    ) {
        // Walks back from the last navigation item to the first one that is not a parametric display
        var candidate: CatalogItem? = null
        if (includeParametricDimension) {
            // Throws when the navigation has not been created; the loop is reached only when
            // includeParametricDimension is true.
            val items = data().navigation!!.items
            // For example, with [catalog, furniture, dimensions] the dimensions item is skipped
            // and the loop stops on furniture. If every item is a parametric display, the
            // candidate ends as the first one, and an empty stack leaves it null.
            for (index in items.indices.reversed()) {
                candidate = items[index] as CatalogItem
                if (!candidate.kind.isParametricDisplay) break
            }
        }
        val childToReplace = candidate

        loadConfiguration(
            item.id(),
            includeParametricDimension,
            CatalogItem.Action.ADD_TO_CART,
        ) {
            // After the configuration is ready, it is read again with the same parametric data,
            // and AddToCartConsumer puts it into the cart store; the AppContext cart must be a
            // CartStore or the cast throws.
            val activity = baseActivity!!
            val feedbackActivity = baseActivity!!
            val information = parametricInformation()
            val cartStore = AppContext.cart() as CartStore
            ConfigurationLoader.readConfiguration(
                item.id(),
                information,
                lifecycleHelper,
                AddToCartConsumer(
                    cartStore,
                    lifecycleHelper,
                    AddedToCartListener(
                        activity,
                        feedbackActivity,
                        2,
                    ),
                    ErrorConsumer(this, 1),
                ),
                ErrorConsumer(this, 1),
            )
            // This push happens as soon as readConfiguration returns, not from the cart consumer,
            // so it does not wait for the cart result.
            if (childToReplace != null) {
                data().navigation?.push(childToReplace)
            }
        }
    }

    /**
     * The configuration argument is not used. The dialog appears only when safeFragmentManager is
     * non-null, otherwise the call does nothing.
     */
    override fun showPriceDetail(
        configuration: Configuration?,
        priceInformation: String,
    ) {
        safeFragmentManager?.let {
            InfoDialog.newInstance(
                getActivityString(R.string.price),
                priceInformation,
                getActivityString(R.string.ok),
            ).show(it, "DatasheetPriceDetail")
        }
    }

    /**
     * The parametric argument is not used. Success switches to the bookmarks tab, and failure
     * shows an error with the furniture attached.
     */
    override fun addBookmark(
        item: Furniture,
        parametric: Int,
    ) {
        item.addToBookmarks(
            lifecycleHelper,
            { baseActivity!!.openTab(ConfiguratorView.Tab.BOOKMARKS) },
            { throwable ->
                val activity = baseActivity!!
                val errorBuilder = ErrorBuilder.from(throwable)
                errorBuilder.attach(item)
                activity.showError(errorBuilder.error)
            },
        )
    }

    /** The datasheet's star: the furniture joins the bookmarks (shown then) or leaves them; the screens shown follow. */
    override fun toggleBookmark(furniture: Furniture) {
        // Whether the furniture was added or removed, the bookmarks list is re-shown; the error
        // path attaches the furniture like addBookmark does.
        furniture.toggleBookmark(lifecycleHelper, { added ->
            if (added) baseActivity!!.openTab(ConfiguratorView.Tab.BOOKMARKS)
            baseActivity!!.showItems(ConfiguratorView.Tab.BOOKMARKS)
        }, { throwable -> baseActivity!!.showError(ErrorBuilder.from(throwable).also { it.attach(furniture) }.error) })
    }

    /**
     * Furniture without a URL is ignored.
     */
    override fun openFurnitureUrl(item: Furniture) {
        if (item.hasUrl()) {
            baseActivity!!.openUrl(item.url())
        }
    }

    /**
     * True for DRAWER and FULLSCREEN, false for VISUALIZATION and HOME. Every data listener is
     * told on each call, even when the value has not changed.
     */
    override fun updateDrawerMode(): Boolean {
        val isDrawerMode =
            displayMode == CatalogPresenter.DisplayMode.DRAWER ||
                displayMode == CatalogPresenter.DisplayMode.FULLSCREEN
        for (listener in listeners2.dataListeners) {
            listener.onDrawerModeChanged(isDrawerMode)
        }
        return isDrawerMode
    }

    /**
     * Opens a copy built by CatalogItem.fromItem rather than the given item, routed like
     * onCatalogSelected: a new activity in HOME mode, otherwise a push.
     */
    override fun openCatalogItem(item: CatalogItem) {
        if (!ready) return
        if (baseActivity!!.isClosing()) return

        val projected = CatalogItem.fromItem(item)
        if (displayMode ==
            CatalogPresenter.DisplayMode.HOME
        ) {
            baseActivity!!.startActivity(
                CatalogActivity.newIntent(baseActivity!!, projected),
            )
        } else {
            data().navigation?.push(projected)
        }
    }

    /**
     * The parametricType argument is not used. The call is also dropped while the navigation has
     * no current item.
     */
    override fun openFurnitureDetail(
        item: Furniture,
        parametricType: Int,
    ) {
        if (!ready) return
        if (baseActivity!!.isClosing()) return

        currentItem ?: return

        val item2 =
            CatalogItem
                .forFurniture(item, null)
        // Only CATALOG_IN_ACTIVITY pushes the detail in place; every other entry, drawer and
        // visualization included, starts a new CatalogActivity for it.
        if (params ==
            Screen.NavigationEntry.CATALOG_IN_ACTIVITY
        ) {
            data().navigation?.push(item2)
        } else {
            baseActivity!!.startActivity(
                CatalogActivity.newIntent(baseActivity!!, item2),
            )
        }
    }

    override fun showWebForm(
        formItem: Furniture,
        url: String,
        title: String,
    ) {
        // The URL is treated as a template and filled from the furniture before loading.
        val realUrl =
            TemplateUrlFormatter
                .resolveTemplate(url, formItem)
        // The overlay is emptied and made visible before the fragment is added, so only one web
        // form shows at a time.
        baseActivity!!.overlayContainer().run {
            removeAllViews()
            visibility = View.VISIBLE
            val activity: FragmentActivity = baseActivity!!
            val transaction: FragmentTransaction =
                activity.supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.slide_from_bottom,
                        R.anim.slide_to_bottom,
                    )
            val fragment: Fragment = WebViewSimple()
            val bundle = Bundle()
            // The fragment gets the same navigation entry as this controller, plus the URL and
            // title under the keys WebViewSimple reads.
            BaseFragment.fillArguments(bundle, BaseFragment.Mode.NORMAL, params)
            bundle.putString("WebViewUrl", realUrl)
            bundle.putString("WebViewTitle", title)
            fragment.arguments = bundle
            // Here id is the overlay container's view id, taken from the run receiver, so the
            // fragment is placed inside the overlay.
            transaction.replace(id, fragment, "webview_simple_fragment_tag").commit()
        }
    }

    override fun updateToolbar(item: CatalogItemSelection.Item?) {
        // The cast runs before the ready check, so a non-CatalogItem selection throws even while
        // not ready.
        val catalogItem = item as CatalogItem
        if (!ready) return

        val kind = catalogItem.kind
        val multiCatalogController = getMultiCatalogController()
        val isMultiCatalogMode =
            multiCatalogController?.isDisplayed() == true
        val isBookmarks = kind == CatalogItem.Kind.BOOKMARKS
        // A listing counts as a category only when it is DIRECT_CHILDREN or SPRINGBOARD and lists
        // CATEGORIES or MAIN_CATEGORIES.
        val isCategory =
            (
                kind == CatalogItem.Kind.DIRECT_CHILDREN ||
                    kind == CatalogItem.Kind.SPRINGBOARD
            ) &&
                (
                    catalogItem.content == CatalogItem.Content.CATEGORIES ||
                        catalogItem.content == CatalogItem.Content.MAIN_CATEGORIES
                )
        // Search needs three things: the catalog's search setting, the display mode's own rule for
        // this item, and the multi-catalog panel being hidden.
        val isDisplayed =
            if (DataLayerRegistry.searchSettings().isSearchEnabled(catalogItem.catalog)) {
                with(displayMode) {
                    displaySearchButton(baseActivity!!, catalogItem) && !isMultiCatalogMode
                }
            } else {
                false
            }
        val currentNavigationItem = data().navigation?.previous()
        // When embedded in visualization, BACK also needs a previous navigation item; for example,
        // an embedded root listing with nothing behind it hides BACK.
        data().buttons.setVisible(
            CatalogPresenter.Button.BACK,
            displayMode.displayBackButton &&
                (!data().isEmbeddedInVisualization || currentNavigationItem != null),
        )
        // SEARCH shows only for furniture or category listings, never for bookmarks, even when
        // search is otherwise allowed.
        data().buttons.setVisible(
            CatalogPresenter.Button.SEARCH,
            (isDisplayed && !isBookmarks) &&
                (
                    (catalogItem.content == CatalogItem.Content.FURNITURES) ||
                        isCategory
                ),
        )
        // The selected state marks search results as active, matching the toggle in
        // onItemSelected.
        data().buttons.setSelected(
            CatalogPresenter.Button.SEARCH,
            kind ==
                CatalogItem.Kind.SEARCH_RESULTS,
        )
        // SEE_ALL is limited to category listings outside multi-catalog mode, and the display mode
        // must allow it.
        data().buttons.setVisible(
            CatalogPresenter.Button.SEE_ALL,
            displayMode.displaySeeAllButton(baseActivity!!) &&
                isCategory &&
                !isMultiCatalogMode,
        )
    }

    /**
     * Pushes a parametric dimensions item while a parametric configuration still needs
     * its dimensions, otherwise hands the configuration to [onReady].
     */
    fun addConfigurationItem(
        configuration: Configuration,
        isRoot: Boolean,
        action: CatalogItem.Action,
        onReady: (Configuration) -> Unit,
    ) {
        // Non-parametric configurations always go straight to onReady.
        val isConfigurationParametric =
            configuration.isParametric
        // A parametric configuration skips the dimensions step only when sufficient parametric
        // data exists and that data was not entered after a furniture, or the call is for a root.
        // For example, sufficient post-furniture data with isRoot false still pushes the
        // dimensions item.
        val needsParametricDimensions =
            if (isConfigurationParametric &&
                parametricInformation() != null &&
                (!parametricState.dataHolder.isPostFurnitureData || isRoot)
            ) {
                false
            } else {
                isConfigurationParametric
            }

        // Add ParametricDimensionsItem to our listing
        if (needsParametricDimensions) {
            val itemToBePrinted = currentItem

            // With no current item, neither a push nor onReady happens.
            itemToBePrinted ?: return

            // The dimensions item carries the catalog and company of the current item, plus the
            // pending configuration and action.
            data().navigation?.push(
                CatalogItem.forParametric(
                    itemToBePrinted.catalog,
                    itemToBePrinted.company,
                    configuration,
                    action,
                ),
            )
        } else {
            onReady.invoke(configuration)
        }
    }

    override fun parametricInformation(): ParametricInformation? {
        val holder = parametricState.dataHolder
        // Yields null unless at least one value is stored and the holder reports itself
        // sufficient.
        val hasParametricData = holder.bigDecimals.isNotEmpty() || holder.integers.isNotEmpty()
        val isDataSufficient = if (hasParametricData) holder.isSufficient() else false

        return if (isDataSufficient) {
            val sufficientHolder = parametricState.dataHolder
            // Repeats the sufficiency test already made above, so this check passes whenever this
            // branch is reached.
            check(sufficientHolder.isSufficient()) {
                "Parametric information is not sufficient to be exported"
            }
            // A sufficient holder whose parametric type is still null throws instead of returning
            // null.
            when (sufficientHolder.parametricType) {
                null -> throw IllegalArgumentException(
                    "Unsupported parametric type for export : ${sufficientHolder.parametricType}",
                )
                // Classic export needs depth, height, width and item count; each BigDecimal is
                // narrowed to Float, and a missing value throws through !!.
                ParametricType.OPTIMUM_CLASSIC -> {
                    ParametricInformation.optimumClassic(
                        sufficientHolder.bigDecimal(ParametricData.ParametricValues.Dimension.DEPTH)!!.toFloat(),
                        sufficientHolder.bigDecimal(ParametricData.ParametricValues.Dimension.HEIGHT)!!.toFloat(),
                        sufficientHolder.bigDecimal(ParametricData.ParametricValues.Dimension.WIDTH)!!.toFloat(),
                        sufficientHolder.integer(ParametricData.ParametricValues.IntegerValue.ITEM_COUNT)!!,
                    )
                }
                // The OPTISSIME export adds item width to the four classic values.
                ParametricType.OPTIMUM_OPTISSIME -> {
                    ParametricInformation.optimumOptissime(
                        sufficientHolder.bigDecimal(ParametricData.ParametricValues.Dimension.DEPTH)!!.toFloat(),
                        sufficientHolder.bigDecimal(ParametricData.ParametricValues.Dimension.HEIGHT)!!.toFloat(),
                        sufficientHolder.bigDecimal(ParametricData.ParametricValues.Dimension.WIDTH)!!.toFloat(),
                        sufficientHolder.integer(ParametricData.ParametricValues.IntegerValue.ITEM_COUNT)!!,
                        sufficientHolder.integer(ParametricData.ParametricValues.IntegerValue.ITEM_WIDTH)!!,
                    )
                }
            }
        } else {
            null
        }
    }

    /**
     * Top of the navigation stack; null before onNavigationReady has created the navigation or
     * when it is empty.
     */
    val currentItem: CatalogItem?
        get() = data().navigation?.current()

    /**
     * Parametric values survive as long as any item in the new stack is a dimensions screen. Once
     * none remains, for example after going back from the dimensions item, all four holder fields
     * are reset.
     */
    override fun onNavigationChanged(newNavigation: ArrayList<CatalogItem>) {
        var areWeInDimensions = false
        for (items in newNavigation) {
            val kind = items.kind
            if (kind ==
                CatalogItem.Kind
                    .PARAMETRIC_DIMENSIONS ||
                kind ==
                CatalogItem.Kind.PARAMETRIC_DIMENSIONS_OPTISSIME
            ) {
                areWeInDimensions = true
                break
            }
        }
        if (areWeInDimensions) return

        with(parametricState.dataHolder) {
            isPostFurnitureData = false
            bigDecimals.clear()
            integers.clear()
            parametricType = null
        }
    }

    override fun readState(bundle: Bundle) {
        with(parametricState) {
            // The same prefixed key as writeState; a bundle without it leaves the holder
            // unchanged.
            val key = presenter!!.prefixKey("CatalogParametricController_PARAMETRIC_KEY")
            bundle.getBundle(key)?.let {
                with(dataHolder) {
                    // putAll merges the restored maps into whatever values the holder already has,
                    // and the casts assume the HashMaps stored by writeState.
                    bigDecimals.putAll(
                        it.getSerializable("bigdecimals")
                            as HashMap<
                                ParametricData.ParametricValues.Dimension,
                                BigDecimal,
                            >,
                    )
                    integers.putAll(
                        it.getSerializable("integers")
                            as HashMap<
                                ParametricData.ParametricValues.IntegerValue,
                                Int,
                            >,
                    )
                    // A missing flag restores as false, and a missing type as null, because
                    // writeState writes no type when it is null.
                    isPostFurnitureData = it.getBoolean("isPostFurnitureData", false)
                    parametricType =
                        if (it.containsKey("parametricType")) {
                            it.getSerializable("parametricType")
                                as ParametricType
                        } else {
                            null
                        }
                }
            }
        }
    }

    override fun writeState(bundle: Bundle) {
        with(parametricState) {
            // All holder values go into a nested bundle, stored under the prefixed key that
            // readState reads back.
            with(Bundle()) {
                with(dataHolder) {
                    putSerializable(
                        "bigdecimals",
                        bigDecimals,
                    )
                    putSerializable(
                        "integers",
                        integers,
                    )
                    putBoolean(
                        "isPostFurnitureData",
                        isPostFurnitureData,
                    )
                    parametricType?.let {
                        putSerializable(
                            "parametricType",
                            it,
                        )
                    }
                }
                bundle.putBundle(
                    presenter!!.prefixKey("CatalogParametricController_PARAMETRIC_KEY"),
                    this,
                )
            }
        }
    }

    /**
     * Binds to an activity instance to dispatch actions related to context.
     */
    override fun bindActivity(activity: BaseActivity?) {
        // Runs before displayMode is read below, because the embedded flag and later calls rely on
        // the activity.
        this.baseActivity = activity
        // The embedded flag, which feeds the BACK rule in updateToolbar, is true only for
        // visualization with a bottom-menu UI. An entry without a display mode throws here.
        data().isEmbeddedInVisualization =
            displayMode == CatalogPresenter.DisplayMode.VISUALIZATION &&
                isMenuBottomUi()
        // Re-attaches the parametric state after an earlier unbind cleared it.
        parametricState.presenter = this
    }

    /**
     * Detaches this presenter from the parametric state.
     */
    override fun unbind() {
        super.unbind()
        // Runs after super.unbind, leaving readState and writeState unusable until the next
        // bindActivity.
        parametricState.presenter = null
    }

    companion object {
        /**
         * Static so that load callbacks can apply a configuration with only a controller
         * reference; it does nothing when the navigation is empty.
         */
        @JvmStatic
        fun applyConfiguration(
            catalogController: CatalogController,
            configuration: Configuration,
        ) {
            val currentItem = catalogController.currentItem

            currentItem ?: return // Abort applying configuration when null

            var submitLoadProjectFromConfig = true
            // Check whether or not we want to re-apply a furniture configuration when replacement mode
            if (catalogController.displayMode == CatalogPresenter.DisplayMode.VISUALIZATION &&
                currentItem.kind ==
                CatalogItem.Kind.COLLECTION_FOR_REPLACEMENT
            ) {
                val furnitureToReplace =
                    currentItem.replacedConfiguration()

                if (furnitureToReplace != null) {
                    val destinationItem = currentItem.configurationPair
                    // The pair is updated with the new furniture id and configuration before
                    // loading, and nothing is loaded if the pair is null.
                    if (destinationItem != null) {
                        destinationItem.furnitureId =
                            configuration.furniture().id()
                        destinationItem.configuration = configuration

                        val errorConsumer = ErrorConsumer(catalogController, 0)
                        // Offline, the replacement is not downloaded, yet the normal open below is
                        // still suppressed.
                        if (AppContext.connectivity().isOnline()) {
                            ConfigurationLoader.downloadAndLoad(
                                catalogController.lifecycleHelper,
                                configuration,
                                ReplacementLoadConsumer(
                                    furnitureToReplace,
                                    configuration,
                                    catalogController.lifecycleHelper,
                                    errorConsumer,
                                    1,
                                ),
                                errorConsumer,
                            )
                        }
                    }
                    submitLoadProjectFromConfig = false
                }
            }

            if (submitLoadProjectFromConfig) {
                // Outside visualization, the configuration is loaded as a clean project; inside,
                // it is added to the open project. Errors are reported through AlertOnError on the
                // bound activity.
                catalogController.baseActivity!!.let { activity ->
                    ConfiguratorLauncher.openConfiguration(
                        catalogController.lifecycleHelper,
                        configuration,
                        if (catalogController.displayMode !=
                            CatalogPresenter.DisplayMode.VISUALIZATION
                        ) {
                            ProjectState.ProjectLoadMode.CLEAN_LOAD_CONFIG
                        } else {
                            ProjectState.ProjectLoadMode.ADD_CONFIGURATIONS
                        },
                        AlertOnError(activity),
                    )
                }
            }
        }

        const val DEFAULT_INDEX = 0
    }
}
