/*
 * Shows the furniture, server captures or bookmarks of one catalog entry as a grid, with an
 * action-mode selection layer over the clicks. The CatalogItem comes from the fragment arguments,
 * and its type picks which companion loader builds the Flowable of CategoryChild. setItems queues
 * that Flowable as a task on the DATA slot. onDataLoaded then restores the saved scroll position,
 * fades the recycler in and, in replacement mode, preselects the configured furniture. The
 * controller is looked up in onAttach and cleared in onDetach. onCreate, onCreateView and every
 * click handler dereference it with !!, so they only work while the fragment is attached.
 */
package com.talrerel.quadenix.android.activities.fragments.catalog

import app.cart2.CatalogAdapter2
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView
import app.ralralix.tools.PayloadMapper
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.interfaces.controllers.catalog.CatalogPresenter as CatalogController
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch
import com.talrerel.quadenix.core.model.objects.server.Category
import com.talrerel.quadenix.core.model.objects.server.CategoryChild
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.ServerCapture
import app.configurator.ConfiguratorView
import app.datalayer.DataLayerRegistry as DataLayer
import dialogs.showMessage
import io.reactivex.rxjava3.core.Flowable
import kotlin.jvm.internal.Ref
import loaders.CategoryFurnituresLoader
import app.recycler.ChildListAdapter
import app.recycler.FirstVisiblePositionAction
import app.recycler.RecyclerActionModeCallback
import app.recycler.RecyclerSetup
import accessories.FurnitureLoader as FurnitureRepository
import accessories.ServerCaptureMapper as ServerCaptureRepository
import app.parameter.AppParameters.Helpers as ViewRegistry
import app.storage.AppStorage
import app.catalog.ui.ItemIndexSetter
import app.catalog.ui.RecyclerFadeIn
import app.catalog.ui.SavedScrollPositionApplier
import app.catalog.ui.ScrollPositionRetriever
import tasks.SearchLoader
import tasks.ServerCaptures
import app.ui.AnimationBuilder
import app.ui.AnimationMode
import app.ui.AnimationType
import app.ui.FlavorStrings
import app.ui.PhotoStyles
import app.ui2.ActivityWrapper
import app.ui2.ViewFader

/**
 * Acts as its own adapter listener, action-mode listener and grid data listener, so item clicks,
 * selection events and the load-complete callback all come back to this fragment.
 */
class CatalogCategoryChildFragment : BaseFragment<CatalogCategoryChildFragment.ViewHolder>(), CatalogAdapter2.Listener,
    RecyclerActionModeCallback.ActionModeListener, ChildListAdapter.DataListener {

    /**
     * Created in onCreate; each click handler asks it first, and the controller only sees the
     * click when handleItemClick returns false.
     */
    private lateinit var mActionMode: RecyclerActionModeCallback<CatalogAdapter2.Item>
    /**
     * Built in onCreate. setItems and onCreateView read it, so they must not run before onCreate.
     */
    internal lateinit var mAdapter: CatalogAdapter2
    /**
     * Non-null only between onAttach and onDetach; the !! dereferences elsewhere throw outside
     * that window.
     */
    internal var catalogController: CatalogController? = null

    /**
     * Read on first access from the KEY_ITEM argument; requireArguments throws if the fragment has
     * no arguments, and the cast fails if the stored value is missing or of another type.
     */
    private val catalogItemLazy = lazy { requireArguments().getSerializable(KEY_ITEM) as CatalogItem }
    val catalogItem: CatalogItem by catalogItemLazy

    /** The item this listing shows. */
    fun viewState(): CatalogItem = catalogItem


    /**
     * True only when the controller reports a non-null edition state that says it is editable.
     * onCreate and onCreateView both read it, so the controller must already be attached.
     */
    val isEditionEnabled: Boolean
        get() {
            catalogController!!.editionState().let { editionState ->
                return editionState != null && editionState.isEditable()
            }
        }

    /**
     * Key under which the load task is queued on taskQueue; DATA is the only slot.
     */
    enum class ContentSlot {
        DATA
    }


    /**
     * Wraps the fragment's root view. loadingView is assigned in bindViews, and the recycler is
     * looked up by id the first time it is read.
     */
    class ViewHolder(view: View) : ActivityWrapper(view) {
        lateinit var loadingView: ViewFader

        private val recyclerLazy = lazy { findView(R.id.fragment_furniture_recycler) as RecyclerView }
        val recycler: RecyclerView by recyclerLazy

        override fun bindViews(savedInstanceState: Bundle?) {
            // Wraps the loading layout in a ViewFader and fills its text with the host's loading
            // string.
            loadingView = ViewFader(itemView.findViewById(R.id.item_loading_layout)!!).apply {
                view.findViewById<TextView>(R.id.item_loading_text)!!.text =
                    FlavorStrings.getHostString(this@ViewHolder, R.string.loading)
            }

        }
    }


    /**
     * Reloads only when CATEGORY_CHILDREN counts as a refresh and either tabs were passed or the
     * adapter is still empty. With no tabs passed, a filled adapter is therefore left as it is.
     */
    override fun setItems(vararg refreshables: ConfiguratorView.Tab) {
        withView {
            if (BaseActivity.isRefresh(ConfiguratorView.Tab.CATEGORY_CHILDREN, refreshables = *refreshables)
                && (refreshables.isNotEmpty() || mAdapter.isEmpty)) {
                // Search results always show the loading view; other listings show it only while
                // the adapter has nothing to display.
                if (catalogItem.type === CatalogItem.Type.SEARCH_RESULTS) {
                    loadingView.show()
                } else loadingView.showIfEmpty(mAdapter)
                // In VISUALIZATION mode only displayable furniture is requested; every other mode
                // asks for all of it.
                val displayableFilter =
                    if (catalogController!!.mode === CatalogController.Mode.VISUALIZATION) FurnitureRepository.DisplayableFilter.ONLY_DISPLAYABLE else FurnitureRepository.DisplayableFilter.ALL
                // Any type not listed here falls back to the direct-children loader.
                val pendingChildren: Flowable<CategoryChild> = when (catalogItem.type) {
                    CatalogItem.Type.ALL_CHILDREN -> loadAllChildren(this@CatalogCategoryChildFragment, displayableFilter)
                    CatalogItem.Type.COLLECTION, CatalogItem.Type.COLLECTION_FOR_REPLACEMENT -> loadCollection(this@CatalogCategoryChildFragment, displayableFilter)
                    CatalogItem.Type.DIRECT_CHILDREN -> loadDirectChildren(this@CatalogCategoryChildFragment, displayableFilter)
                    CatalogItem.Type.SEARCH_RESULTS -> loadSearchResults(this@CatalogCategoryChildFragment, displayableFilter)
                    CatalogItem.Type.BOOKMARKS -> loadBookmarks(this@CatalogCategoryChildFragment)
                    else -> loadDirectChildren(this@CatalogCategoryChildFragment, displayableFilter)
                }
                // Each task gets a fresh item list and a new BooleanRef, so nothing collected by
                // an earlier load is reused.
                taskQueue.enqueue(
                    ContentSlot.DATA,
                    CategoryChildLoadTask(
                        pendingChildren,
                        ArrayList<CatalogAdapter2.Item>(),
                        this@CatalogCategoryChildFragment,
                        Ref.BooleanRef(),
                        this
                    )
                )
            }
            // Checked independently of the reload above, so a single call can both queue a reload
            // and clear the adapter.
            if (BaseActivity.isRefresh(ConfiguratorView.Tab.BOOKMARKS, refreshables = *refreshables)) {
                mAdapter.clearItems()
            }

        }
    }

    override fun createViewHolder(view: View): ActivityWrapper {
        return ViewHolder(view)
    }

    /**
     * Search results never trigger the empty-screen dispatch. Other listings dispatch it only in
     * FULLSCREEN mode and only when that screen is enabled.
     */
    override fun onEmpty() {
        if (catalogItem.type === CatalogItem.Type.SEARCH_RESULTS) {
            return
        }
        if (catalogController!!.mode === CatalogController.Mode.FULLSCREEN && ViewRegistry.isScreenEnabled(requireContext(), "CATALOG_SCREEN_FURNITURES_ID")) {
            messageView!!.dispatch("CATALOG_SCREEN_FURNITURES_ID")
        }
    }

    /**
     * A click that the action mode consumes as a selection change never reaches the controller.
     */
    override fun onFurnitureClick(item: CatalogAdapter2.Item, furniture: Furniture?, position: Int) {
        if (!mActionMode.handleItemClick(item)) {
            catalogController!!.selectFurniture(furniture, false)
        }
    }

    override fun showMessage(message: String?) {
        requireActivity().showMessage(message)
    }

    /**
     * Returns true when the action mode consumed the long press. Otherwise it forwards the press
     * to the controller and returns false.
     */
    override fun onFurnitureLongClick(
        item: CatalogAdapter2.Item?,
        furniture: Furniture?,
        position: Int
    ): Boolean {
        return if (!mActionMode.handleItemClick(item)) {
            catalogController!!.longPressFurniture(furniture, position)
            false
        } else {
            true
        }
    }

    /**
     * Same routing as onFurnitureClick, but forwarded as clickFurniture with the position.
     */
    override fun onFurnitureSelect(item: CatalogAdapter2.Item, furniture: Furniture?, position: Int) {
        if (!mActionMode.handleItemClick(item)) {
            catalogController!!.clickFurniture(furniture, position)
        }
    }

    /**
     * Resolves the controller through messageView using controllerKey, both of which must be
     * non-null here. It also registers this fragment as the controller's view.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        catalogController = messageView!!.findController(controllerKey!!) as CatalogController
        catalogController?.attachView(this)
    }

    /**
     * onAttach has already set the controller, which this method needs both for the mode and for
     * isEditionEnabled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val catalog = catalogItem.catalog!!
        val style = PhotoStyles.resolvePhotoStyle(catalog, catalogItem.category)
        val visualization = catalogController!!.mode === CatalogController.Mode.VISUALIZATION
        // COLLECTION_FOR_REPLACEMENT gives single selection; every other type disables selection.
        val replacementMode = catalogItem.type === CatalogItem.Type.COLLECTION_FOR_REPLACEMENT
        mAdapter = CatalogAdapter2(
            autoTag = this,
            screenRegister = messageView!!,
            catalog = catalog,
            photoStyle = style,
            visualizationMode = visualization,
            covered = isEditionEnabled
        )
        mAdapter.listeners.add(this)
        mActionMode = RecyclerActionModeCallback(
            mAdapter, this,
            if (replacementMode) RecyclerActionModeCallback.SelectionMode.SINGLE_SELECTION else RecyclerActionModeCallback.SelectionMode.NONE
        )
        // The resource flags can only switch these adapter options on; a false value leaves the
        // adapter default.
        if (replacementMode) {
            resources.getBoolean(R.bool.configurator_catalog_replacement_alpha_selection).let {
                if (it) mAdapter.alphaSelectionEnabled = true
            }
            resources.getBoolean(R.bool.configurator_catalog_replacement_schematic_view).let {
                if (it) mAdapter.schematicViewEnabled = true
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // setupView runs before withView so that the view holder exists for the block below.
        val rootView = inflater.inflate(R.layout.fragment_furniture_grid, container, false)
        setupView(rootView, savedInstanceState)
        withView {
            // A compact adapter or edition mode forces a single column. Otherwise the data's
            // fullscreen flag overrides the controller mode when picking the column resource; for
            // example, DRAWER mode with fullscreen set uses the FULLSCREEN column count.
            val columns = if (mAdapter.compact || isEditionEnabled) {
                1
            } else {
                when (if (catalogController!!.data().fullscreen) CatalogController.Mode.FULLSCREEN else catalogController!!.mode) {
                    CatalogController.Mode.VISUALIZATION -> this.resources.getInteger(R.integer.categorychild_recyclers_visualization_columns)
                    CatalogController.Mode.DRAWER -> this.resources.getInteger(R.integer.categorychild_recyclers_indrawer_columns)
                    CatalogController.Mode.FULLSCREEN -> this.resources.getInteger(R.integer.categorychild_recyclers_columns)
                    else -> {
                        this.resources.getInteger(R.integer.categorychild_recyclers_columns)
                    }
                }
            }
            val spacing =
                this.resources.getDimensionPixelOffset(R.dimen.categorychild_recyclers_itemsmargin)
            // Passes 1 when edition is off and 0 when it is on.
            RecyclerSetup.factory.createGrid(this.recycler, mAdapter,
                if (!isEditionEnabled) 1 else 0
            ).apply {
                spanCount = columns
                dataListener = this@CatalogCategoryChildFragment
                addSpacing(spacing)
                // The side padding matches the item spacing given to addSpacing above.
                this@withView.recycler.setPadding(spacing, 0, spacing, 0)
                this@withView.recycler.setHasFixedSize(true)
                val emptyView = rootView.findViewById<TextView>(android.R.id.empty)!!
                val searchResults = catalogItem.type === CatalogItem.Type.SEARCH_RESULTS
                // Bookmarks get the empty-favorites sentence. Search results get "0 " followed by
                // the results string, for example "0 results". Everything else gets the
                // empty-catalog text.
                emptyView.text = when {
                    catalogItem.type === CatalogItem.Type.BOOKMARKS -> FlavorStrings.getHostString(this@withView, R.string.sentence_empty_favorite)
                    searchResults -> "0 " + FlavorStrings.getHostString(this@withView, R.string.results)
                    else -> FlavorStrings.getHostString(this@withView, R.string.catalog_empty)
                }

                setEmptyView(emptyView)
                attachRecycler(this)
            }
            // Hides the recycler at once with an instant alpha-out; RecyclerFadeIn in onDataLoaded
            // shows it again once data arrives.
            AnimationBuilder.forRecycler(this.recycler, AnimationType.ALPHA_OUT).apply { setAnimType(AnimationMode.INSTANT) }
                .start()
        }
        return rootView
    }

    /**
     * Stores the first visible position into catalogItem while the recycler still exists, before
     * super tears the view down, so a later onDataLoaded can restore it.
     */
    override fun onDestroyView() {
        withView {
            val savedItem = catalogItem
            val recycler = this.recycler
            if (savedItem != null) {
                withView(
                    FirstVisiblePositionAction(
                        ScrollPositionRetriever(recycler),
                        ItemIndexSetter(savedItem)
                    )
                )
            }
        }
        super.onDestroyView()
    }

    /**
     * Reports this fragment to the controller before dropping the reference; after this, any !!
     * use of the controller throws.
     */
    override fun onDetach() {
        catalogController!!.onSelectionChanged(this)
        catalogController = null
        super.onDetach()
    }

    /**
     * Called when the grid's data has loaded; every step runs inside withView.
     */
    override fun onDataLoaded() {
        withView {
            val savedItem = catalogItem
            val recycler = this.recycler
            // Takes the saved position and nulls it on the item in one step, so it is applied only
            // once.
            val savedPosition = savedItem?.let {
                it.savedScrollPosition.also { _ -> savedItem.savedScrollPosition = null }
            }
            RecyclerSetup.factory.attachTo(
                this@CatalogCategoryChildFragment, mAdapter, savedPosition, SavedScrollPositionApplier(recycler)
            )
            withView(RecyclerFadeIn(recycler))
            // In replacement mode, preselects the adapter item for the furniture of the current
            // configuration, if there is one.
            if (catalogItem.type === CatalogItem.Type.COLLECTION_FOR_REPLACEMENT && catalogItem.configuration() != null) {
                val item = mAdapter.findItem(catalogItem.configuration()!!.furniture())
                mActionMode.selectItem(item, true)
            }
            // Runs last, after the adapter is attached and the fade-in is queued.
            loadingView.flushPending()
        }
    }

    /**
     * Captures follow the same routing as furniture: the action mode first, then the controller.
     */
    override fun onCaptureClick(item: CatalogAdapter2.Item, capture: ServerCapture) {
        if (!mActionMode.handleItemClick(item)) {
            catalogController!!.showCapture(capture)
        }
    }

    /**
     * These callbacks need no behaviour here; creating the action mode always succeeds and menu
     * clicks are never handled.
     */
    override fun onSelectionEnded() = Unit
    override fun onMenuItemClicked(menuItem: Int): Boolean = false
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = true
    override fun onFurnitureSwipe(item: CatalogAdapter2.Item?, furniture: Furniture?, position: Int) = Unit


    companion object {

        /**
         * The controller's search must be a FurnitureSearch, or the cast throws. With a
         * collection, furniture is streamed by catalog and collection with rooms excluded.
         * Otherwise the children of the item's category are collected into one list and handed to
         * SearchLoader.
         */
        private fun loadSearchResults(
            fragment: CatalogCategoryChildFragment,
            displayableFilter: FurnitureRepository.DisplayableFilter
        ): Flowable<CategoryChild> {
            val search = fragment.catalogController!!.data().search as FurnitureSearch
            val pending: Flowable<CategoryChild>
            if (fragment.catalogItem.collection != null) {
                pending = DataLayer.furnitures.streamFurnituresByCatalog(
                    fragment.catalogItem.catalog!!,
                    fragment.catalogItem.collection!!.id(),
                    fragment.catalogController!!.parametricInformation(),
                    search,
                    displayableFilter,
                    FurnitureRepository.RoomInclusion.EXCLUDE_ROOMS
                ).ofType(CategoryChild::class.java)
            } else {
                pending = DataLayer.categories.childrenOf(
                    ArrayList<Category>().apply {
                        // A null category leaves the list empty, and childrenOf still receives the
                        // catalog.
                        fragment.catalogItem.category?.let { add(it) }
                    },
                    fragment.catalogItem.catalog!!
                ).toList().flatMapPublisher(SearchLoader(search, fragment, displayableFilter, 0))
            }
            return pending
        }

        /**
         * Streams the category's furniture, rooms included, merged with the server captures of
         * that category. Without a category it completes empty.
         */
        private fun loadDirectChildren(
            fragment: CatalogCategoryChildFragment, displayableFilter: FurnitureRepository.DisplayableFilter
        ): Flowable<CategoryChild> {
            val pending: Flowable<CategoryChild>
            if (fragment.catalogItem.category != null) {
                val category = fragment.catalogItem.category!!
                pending = DataLayer.furnitures
                    .streamFurnituresByCategory(
                        category,
                        fragment.catalogController!!.parametricInformation(),
                        displayableFilter,
                        FurnitureRepository.RoomInclusion.INCLUDE_ROOMS
                    ).ofType(CategoryChild::class.java)
                    .mergeWith(
                        (DataLayer.instance!!.getLayer(DataLayer.DataLayerType.SERVER_CAPTURES) as ServerCaptureRepository)
                            .captureFlow(listOf(category))
                    )
            } else {
                pending = Flowable.empty()
            }
            return pending
        }

        /**
         * Streams the collection's furniture with no search and rooms included. Without a
         * collection it completes empty.
         */
        private fun loadCollection(
            fragment: CatalogCategoryChildFragment, displayableFilter: FurnitureRepository.DisplayableFilter
        ): Flowable<CategoryChild> {
            val pending: Flowable<CategoryChild>
            if (fragment.catalogItem.collection != null) {
                pending = DataLayer.furnitures
                    .streamFurnituresByCatalog(
                        fragment.catalogItem.catalog!!,
                        fragment.catalogItem.collection!!.id(),
                        fragment.catalogController!!.parametricInformation(),
                        null,
                        displayableFilter,
                        FurnitureRepository.RoomInclusion.INCLUDE_ROOMS
                    )
                    .ofType(CategoryChild::class.java)

            } else {
                pending = Flowable.empty()
            }
            return pending
        }

        /**
         * Collects every stored entry into one list, maps that list through
         * PayloadMapper.CATALOG_CATEGORY_CHILDREN, and keeps only CategoryChild results.
         */
        private fun loadBookmarks(fragment: CatalogCategoryChildFragment): Flowable<CategoryChild> {
            return AppStorage.instance!!.streamAll()
                .toList()
                .toFlowable()
                .flatMap { ids -> PayloadMapper.CATALOG_CATEGORY_CHILDREN.apply(ids) as Flowable<Any> }
                .ofType(CategoryChild::class.java)
        }


        /**
         * With a category, takes that category's children. Without one, it streams every category
         * when DataLayer.version is empty and only the catalog's roots otherwise, then expands
         * each category with CategoryFurnituresLoader at depth 1. Both branches end as a single
         * list.
         */
        private fun loadAllChildren(
            fragment: CatalogCategoryChildFragment,
            displayableFilter: FurnitureRepository.DisplayableFilter
        ): Flowable<CategoryChild> {
            val pending = if (fragment.catalogItem.category != null) {
                DataLayer.categories.childrenOf(
                    ArrayList<Category>().apply {
                        fragment.catalogItem.category?.let { add(it) }
                    }, fragment.catalogItem.catalog!!
                ).toList()
            } else {
                if (DataLayer.version.isEmpty()) {
                    DataLayer.categories.streamAll()
                } else {
                    DataLayer.categories.streamRoots(fragment.catalogItem.catalog!!)
                }
                    .toList()
                    .toFlowable()
                    .flatMap(CategoryFurnituresLoader(fragment, 1))
                    .toList()
            }
            // Cached so the children stream and the server captures stream share one load
            val cached = pending.cache()
            // The furniture from SearchLoader and the category captures are merged, so items from
            // both sources reach the adapter as they arrive.
            return cached
                .flatMapPublisher(SearchLoader(null, fragment, displayableFilter, 0))
                .ofType(CategoryChild::class.java)
                .mergeWith(cached.flatMapPublisher(ServerCaptures.CATEGORY_CAPTURES))
        }


        /**
         * Argument key under which the CatalogItem is stored and then read by the catalogItem
         * lazy.
         */
        private const val KEY_ITEM = "CATALOG_ITEM_KEY"
    }


}
