/*
 * Shows a product datasheet inside a fragment: a photo header above a list of sections built from
 * the configurator state. onAttach reads the catalog item from nested arguments, gets the catalog
 * controller and its configurator state, resets that state, registers as a listener and loads the
 * item's configuration. When the data is valid, bindContent runs from onStart or from
 * onDataChanged. It turns the state's items into adapter items, and the adapter then calls
 * bindViewHolder for each section, which fills album, details, extra-details and description rows
 * according to the section's tab. A separate two-value state tracks whether an album child
 * fragment covers the list; it is opened by onIndexChanged, closed by onCleared, and kept across
 * recreation through the saved instance state.
 */
package com.talrerel.quadenix.android.activities.fragments.datasheet

import adapters.DatasheetAdapter
import app.cart2.PhotoSection
import analytics.Analytics
import analytics.AnalyticsEvent
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import bookmarks.Bookmarks
import com.bumptech.glide.Glide
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.interfaces.controllers.catalog.CatalogPresenter as CatalogController
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.core.model.enums.furniture.FurnitureDescTabs
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.price.ConfigurationPrices
import com.talrerel.quadenix.core.model.objects.server.Document
import com.talrerel.quadenix.core.model.objects.server.FCollection
import com.talrerel.quadenix.core.model.objects.server.Furniture
import app.configurator.contracts.ConfiguratorListener
import app.configurator.contracts.ConfiguratorState
import app.configurator.contracts.Refreshable
import datasheetviews.DatasheetViewHolder
import app.configurator.ConfiguratorView as RefreshManager
import files.DocumentFiles
import formatting.Labels
import help.ShowcasePreferences
import app.photo.PhotoStyle
import app.configurator4.ConfigurationLoader
import app.recycler.RecyclerSetup
import app.datalayer.DataLayerRegistry
import app.ui.AnimationMode
import app.ui.AnimationType
import app.ui.FlavorStrings
import utils.GlideUtils
import utils.ResourcesUtils
import app.ui.AnimationBuilder as ViewAnimator
import app.ui.ViewUtils
import holder.SelectableViewHolder
import app.ui2.ActivityWrapper
import app.ui2.HelpShowcase
import widgets.ItemViewFactory
import app.ui2.TintableView
import java.io.File
import java.io.IOException
import kotlin.math.ceil
import android.R as AndroidR

/**
 * The fragment is wired to four contracts at once. It is the page (BaseFragment), a refresh target
 * (setItems), a configurator listener (onDataChanged, onIndexChanged, onCleared) and the adapter's
 * binder (bindViewHolder), so every callback reads the same nullable fields set in onAttach.
 */
class DatasheetFragment : BaseFragment<DatasheetViewHolder>(), Refreshable, ConfiguratorListener, DatasheetAdapter.Binder {
    /**
     * Configurator state taken from the catalog controller in onAttach and set back to null in
     * onDetach. Every binding path returns early when it is null, so callbacks that arrive after
     * detach do nothing.
     */
    private var controller: ConfiguratorState? = null
    /**
     * Catalog controller resolved in onAttach. It receives the user actions (bookmark, cart,
     * visualize, web pages, price detail) and is told when the configuration changes.
     */
    private var catalogController: CatalogController? = null
    /**
     * Item parsed from the arguments. bindContent writes the current configuration into its
     * configurationPair, whose id also drives the initial load.
     */
    private var catalogItem: CatalogItem? = null
    /**
     * Built in onCreate. onCreateView uses it with a non-null assertion, so onCreate must run
     * before the view is created.
     */
    private var adapter: DatasheetAdapter? = null

    /**
     * Written to the saved state in onSaveInstanceState and read back in onCreate, so an open
     * album is remembered across recreation.
     */
    private var popUpState: PopUpState = PopUpState.HIDDEN
    /**
     * Built on the first ALBUM bind and reused for later binds, so the photo grid setup and its
     * listener are installed only once.
     */
    private var albumAdapter: PhotoSection? = null

    /**
     * Only a bookmark refresh matters here, because the favourite star on the DETAILS row is the
     * only bookmark-dependent view. The method rebinds just those rows instead of rebuilding the
     * whole list.
     */
    override fun setItems(vararg refreshables: RefreshManager.Tab) {
        if (BaseActivity.shouldRefresh(RefreshManager.Tab.BOOKMARKS, refreshables = *refreshables)) {
            withView {
                val state = controller
                val adapter = adapter
                if (adapter != null && state?.data()?.isValid() == true) {
                    for (curItem in state.data().items) {
                        if (curItem.tab === FurnitureDescTabs.DETAILS) {
                            // A fresh wrapper around the state item is looked up in the adapter. A
                            // negative result means the row is not currently listed, so nothing is
                            // notified.
                            val pos = adapter.indexOf(adapter.Item(curItem))
                            if (pos >= 0) {
                                recyclerView().adapter?.notifyItemChanged(pos)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Calling this while the album overlay is open clears the configurator state and yields true.
     * In every other state it yields false with no side effect.
     */
    override fun isEnabled(): Boolean {
            if (popUpState === PopUpState.ALBUM) {
                controller?.clear()
                return true
            }
            return false
        }

    override fun createViewHolder(root: View): ActivityWrapper {
        return DatasheetViewHolder(root)
    }

    /**
     * The id must match the one tested in onShowcaseRequested, which builds the actual showcase.
     */
    override fun showHelp() {
        if (ShowcasePreferences.shouldShow(requireContext(), "FURNITURE_SCREEN_VISUALIZE_ID")) {
            itemsController!!.showShowcase("FURNITURE_SCREEN_VISUALIZE_ID")
        }
    }

    /**
     * Returns true only for the visualize showcase id; any other id is left to other handlers by
     * returning false.
     */
    override fun onShowcaseRequested(id: Any?): Boolean {
        if ("FURNITURE_SCREEN_VISUALIZE_ID" == id) {
            val button = HelpShowcase.ShowcaseButtons()
            val feedbackUrl = FlavorStrings.getFragmentString(this, R.string.datasheet_your_feedback_url)
            // The feedback button is configured only when the flavour provides a non-blank URL.
            // Otherwise the button holder is passed with no title or click handler.
            if (!feedbackUrl.isBlank()) {
                val title = FlavorStrings.getFragmentString(this, R.string.your_feedback_3d)
                // A button with a title is shown.
                button.title1 = title
                // The configuration is read when the button is clicked, not when the showcase is
                // built, so the furniture loaded at that moment is used. Nothing happens if the
                // state or the configuration is missing by then.
                button.click1 = {
                    val furniture = controller?.data()?.configuration?.furniture()
                    if (furniture != null) {
                        catalogController?.openWebForm(furniture, feedbackUrl, title)
                    }
                }
            }
            HelpShowcase.show(
                requireActivity(),
                R.layout.showcase_details_visualize,
                R.string.product,
                R.string.sentence_help_furniture,
                "FURNITURE_SCREEN_VISUALIZE_ID",
                button
            )
            return true
        }
        return false
    }

    /**
     * Opens the album at the tapped photo only when no overlay is shown, so repeated taps while
     * the album is open are ignored. targetedController must be set, because the non-null
     * assertion throws otherwise.
     */
    override fun onIndexChanged(position: Int) {
        if (popUpState === PopUpState.HIDDEN) {
            childFragmentOperation { fm ->
                val target = targetedController!!
                val transaction = fm.beginTransaction()
                    .setCustomAnimations(AndroidR.anim.fade_in, AndroidR.anim.fade_out)
                val fragment: Fragment = FurnitureAlbumFragment()
                val bundle = Bundle()
                // The album is given the same display mode as this page, drawer or normal,
                // depending on where the target controller sits.
                BaseFragment.putDisplayArguments(
                    bundle,
                    if (target.isInDrawer()) BaseFragment.DisplayMode.DRAWER else BaseFragment.DisplayMode.NORMAL,
                    target
                )
                // The tapped index tells the album which photo to open on.
                bundle.putInt("INITIAL_POSITION_KEY", position)
                fragment.arguments = bundle
                // The tag is the one onCleared searches for, so the two must stay identical.
                transaction.replace(R.id.fragment_description_container, fragment, "FurnitureAlbumFragmentTag")
                    .commit()
            }
            // The state flips right after the transaction is committed. FragmentManager runs a
            // commit asynchronously, so the fragment may not be attached yet when this line runs.
            popUpState = PopUpState.ALBUM
        }
    }

    /**
     * Undoes onIndexChanged. The state returns to HIDDEN even when no tagged fragment is found, so
     * a lost fragment cannot leave the page stuck in ALBUM.
     */
    override fun onCleared() {
        if (popUpState === PopUpState.ALBUM) {
            childFragmentOperation { fm ->
                val fragment = fm.findFragmentByTag("FurnitureAlbumFragmentTag")
                if (fragment != null) {
                    fm.beginTransaction()
                        .setCustomAnimations(AndroidR.anim.fade_in, AndroidR.anim.fade_out)
                        .remove(fragment)
                        .commit()
                }
            }
            popUpState = PopUpState.HIDDEN
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both the inner bundle and the catalog item are mandatory: either one missing throws at
        // attach time.
        val innerBundle = requireArguments().getBundle("DATASHEET_INNER_BUNDLE_KEY")!!
        val catalogItem = innerBundle.getParcelable<CatalogItem>("DATASHEET_CATALOG_ITEM_KEY")!!.also {
            this.catalogItem = it
        }

        // The controller for the targeted controller must be a CatalogPresenter; any other type
        // makes this cast throw.
        val catalogController = itemsController!!.controllerFor(targetedController!!) as CatalogController
        val state = catalogController.configuratorState()
        this.catalogController = catalogController
        controller = state
        // The state is reset before this fragment registers as its listener. The listener is added
        // before load is called.
        state.reset()
        state.addListener(this)

        // Without a configuration id nothing is loaded, so the state stays reset and onStart will
        // not bind until some later load marks the data valid.
        val configurationId = catalogItem.configurationPair?.id
        if (configurationId != null) {
            state.load(configurationId, catalogController.parametricInformation())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onSaveInstanceState always stores this key, so a restored bundle from this fragment
        // carries a PopUpState.
        if (savedInstanceState != null) {
            popUpState = savedInstanceState.getSerializable("FurnitureDescriptionFragmentPopUpState") as PopUpState
        }
        // The fragment is passed twice, once in each of the adapter's two roles, one of them being
        // the Binder whose bindViewHolder fills the rows.
        adapter = DatasheetAdapter(this@DatasheetFragment, this@DatasheetFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater, container, savedInstanceState, R.layout.fragment_description)
            .also {
                withView {
                    // The list is a caching linear recycler backed by the adapter built in
                    // onCreate, and the scroll listener gets a reference to this fragment.
                    setRecyclerSetup(
                        RecyclerSetup.createCachingLinear(
                            recyclerView(),
                            adapter!!,
                            1
                        )
                    )
                    recyclerView().addOnScrollListener(DatasheetScrollListener(this@DatasheetFragment))
                    setTopOffset(0)
                }
            }
    }

    /**
     * Listeners are removed and the references dropped, so any late callback finds null fields and
     * returns without touching views.
     */
    override fun onDetach() {
        catalogController?.removeListener(this)
        catalogController = null
        controller?.removeListener(this)
        controller = null
        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("FurnitureDescriptionFragmentPopUpState", popUpState)
    }

    /**
     * Content is bound here only when the state already holds valid data; otherwise binding waits
     * for onDataChanged.
     */
    override fun onStart() {
        super.onStart()
        val state = controller
        if (state?.data()?.isValid() != true) {
            return
        }
        bindContent()
    }

    /**
     * Pairs with the onScreenStart call in bindContent. It reports a stop only when valid data
     * with a configuration exists, so a page that never loaded sends no stop event.
     */
    override fun onStop() {
        val state = controller
        if (state?.data()?.isValid() == true) {
            val conf = state.data().configuration
            if (conf != null) {
                Analytics.getInstance()
                    .onScreenStop(
                        AnalyticsEvent.EventAction.DATASHEET,
                        conf.furniture()
                    )
            }
        }
        super.onStop()
    }

    /**
     * Rebuilds the whole page from the current state. Any missing piece (state, controller,
     * catalog item, pair, adapter or configuration) aborts silently. It runs on every
     * onDataChanged, so the configuration write-back, the controller notification and the
     * analytics start all repeat on each data change.
     */
    private fun bindContent() {
        withView {
            val state = controller ?: return@withView
            val catalogController = catalogController ?: return@withView
            val configurationPair = catalogItem?.configurationPair ?: return@withView
            val adapter = adapter ?: return@withView
            val conf = state.data().configuration ?: return@withView
            configurationPair.configuration = conf
            catalogController.notifyConfigurationChanged()
            Analytics.getInstance().onScreenStart(
                AnalyticsEvent.EventAction.DATASHEET,
                conf.furniture()
            )
            updateLayout()
            // One adapter item is made per state item, in state order. Two padding items are then
            // appended: one marked false holding the top padding and one marked true holding the
            // bottom padding.
            val array = ArrayList<DatasheetAdapter.Item>()
            for (item2 in state.data().items) {
                array.add(adapter.Item(item2))
            }
            // An empty state list gets no padding items, so the adapter receives an empty list.
            if (array.isEmpty().not()) {
                // With a photo header the top gap is a fixed margin. Without one it clears the
                // header: for example, a header height of 56 px plus a 16 px spacer gives 72 px.
                val tempPadding: Int = if (state.data().showPhoto) {
                    this.resources
                        .getDimensionPixelOffset(R.dimen.furniture_description_top_margin)
                } else {
                    itemsController!!.headerHeight() + this.resources
                        .getDimensionPixelOffset(R.dimen.furniture_description_items_spacer)
                }
                array.add(adapter.Item(false, tempPadding))
                val lastPadding = this.resources
                    .getDimensionPixelOffset(R.dimen.furniture_description_bottom_margin)
                array.add(adapter.Item(true, lastPadding))
            }
            // Posting to the adapter's view defers the update until the view's message queue runs
            // it, rather than swapping items during the current binding pass.
            adapter.view.post { adapter.updateItems(array) }
            // The main photo is loaded with the shared options and a thumbnail request. When no
            // photo is wanted, the view is removed from layout with GONE instead of being left
            // empty.
            if (state.data().showPhoto) {
                photo().visibility = View.VISIBLE
                val url = conf.furniture().mainPhoto()
                val image = photo()
                val requestBuilder = Glide.with(this@DatasheetFragment)
                    .load(url)
                    .apply(GLIDE_OPTIONS)
                image.set(GlideUtils.applyThumbnail(requestBuilder))
            } else {
                photo().visibility = View.GONE
            }
            backgroundView.visibility = View.GONE
            // Its hint waits for the content (shouldShowHint leaves the datasheet out at its start).
            scheduleVisualizeHint()
            // The entrance animation runs only while the list is not yet visible, so it plays once
            // on the first reveal and later rebinds skip it.
            if (recyclerView().visibility != View.VISIBLE) {
                var animRecDelay = 200
                var animImgDelay = 400
                val selection = catalogController.data().selection
                // Without a selection both delays grow by 100 ms, from 200/400 to 300/500. The
                // photo always starts 200 ms after the list, and both last 450 ms, so the photo
                // finishes at 850 ms or 950 ms.
                if (selection == null || selection.entries.isEmpty()) {
                    animRecDelay = 300
                    animImgDelay = 500
                }
                // Reset both views instantly, then slide the list in and fade the photo back in
                var anim: ViewAnimator = ViewAnimator.create(recyclerView(), AnimationType.TO_THE_BOTTOM)
                anim.setAnimType(AnimationMode.INSTANT)
                anim.start()
                anim = ViewAnimator.create(photo(), AnimationType.ALPHA_OUT)
                anim.setAnimType(AnimationMode.INSTANT)
                anim.start()
                anim = ViewAnimator.create(recyclerView(), AnimationType.FROM_SIDE_VERTICAL)
                anim.startDelay = animRecDelay.toLong()
                anim.setInterpolator(OvershootInterpolator(0.5f))
                val duration = 450L
                anim.duration = duration
                anim.start()
                anim = ViewAnimator.create(photo(), AnimationType.ALPHA_IN)
                anim.startDelay = animImgDelay.toLong()
                anim.duration = duration
                anim.start()
            }
        }
    }

    /**
     * Fills one section according to its tab. Each branch casts the holder to the matching holder
     * type, so a holder that does not match its tab throws ClassCastException, and a tab with no
     * branch throws IllegalArgumentException.
     */
    override fun bindViewHolder(holder: SelectableViewHolder, item: DatasheetAdapter.Section) {
        withView {
            val state = controller ?: return@withView
            val catalogController = catalogController ?: return@withView
            when (item.tab) {
                FurnitureDescTabs.ALBUM -> {
                    val adapter: PhotoSection
                    val existing = albumAdapter
                    // The first bind creates and styles the photo adapter and attaches a vertical
                    // grid to this holder's container. Later binds reuse the stored adapter and
                    // only refresh its photos.
                    if (existing == null) {
                        adapter = PhotoSection(this@DatasheetFragment, 0f)
                        val style = ViewUtils.ViewStyleState()
                        adapter.style = style
                        style.backgroundTint = TintableView.Tint.OPAQUE
                        style.drawableTint = TintableView.Shape.ROUNDED
                        style.topColor = AppCompatResources.getColorStateList(adapter.context(), R.color.grey_0)
                        adapter.style!!.useTopAsTint = false
                        adapter.style!!.strokeEnabled = true
                        adapter.style!!.strokeColor =
                            AppCompatResources.getColorStateList(adapter.context(), R.color.list_divider_light)
                        // 1 dp is converted to pixels with the screen density and truncated. For
                        // example, density 2.0 gives 2 px and density 1.5 gives 1 px.
                        adapter.style!!.strokeWidth = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 1f, adapter.context().resources.displayMetrics).toInt()
                        adapter.notifyDataSetChanged()
                        adapter.setVisible(true)
                        adapter.itemSize = this.resources.getDimensionPixelOffset(R.dimen.furniture_description_image_height)
                        adapter.setScaleType(PhotoStyle.CENTER_CROP)
                        adapter.setBitmapConfig(Bitmap.Config.ARGB_8888)
                        adapter.setHorizontal(false)
                        adapter.addListener(AlbumListener(this@DatasheetFragment))
                        albumAdapter = adapter
                        val setup = RecyclerSetup.createGrid(
                            (holder as DatasheetAdapter.AlbumHolder).container,
                            adapter,
                            0
                        )
                        setup.setItemSpacing(this.resources.getDimensionPixelOffset(R.dimen.furniture_description_inside_padding))
                        setRecyclerSetup(setup)
                    } else {
                        adapter = existing
                    }
                    // The photo list is rebuilt on every bind, each photo keeping its index. With
                    // no configuration the grid keeps whatever items it last had.
                    val dataList = ArrayList<PhotoSection.PhotoItem>()
                    val conf: Configuration? = state.data().configuration
                    if (conf != null) {
                        val albumPhotos = conf.furniture().albumPhotos()
                        for (index in 0 until albumPhotos.size) {
                            dataList.add(adapter.createItem(index, albumPhotos[index]))
                        }
                        adapter.view.post { adapter.updateItems(dataList) }
                    }
                }
                FurnitureDescTabs.DETAILS -> {
                    val detailsHolder = holder as DatasheetAdapter.DetailsHolder
                    // This branch requires a configuration and throws without one. bindContent
                    // only builds the list after checking that a configuration exists.
                    val currentChosenConf = state.data().configuration!!
                    val furniture: Furniture = currentChosenConf.furniture()
                    detailsHolder.nameView.setText(furniture.name())
                    val price = ConfigurationPrices.priceForDatasheet(currentChosenConf)
                    // Ecotax is only looked up when a price exists, so a missing price hides both
                    // the price and the ecotax.
                    val ecotax = if (price != null) ConfigurationPrices.ecotaxForDatasheet(currentChosenConf) else null
                    val priceVisibility = if (price == null) View.GONE else View.VISIBLE
                    val ecotaxVisibility = if (ecotax == null) View.GONE else View.VISIBLE
                    // The price detail popup needs both a price and the display format flag;
                    // otherwise the detail button is hidden.
                    val priceDetail = if (price != null && Model.instance().priceDisplayFormat().priceDetailPopupOnDatasheet) {
                        ConfigurationPrices.priceForDetailPopup(currentChosenConf)
                    } else null
                    val priceDetailVisibility: Int
                    if (priceDetail != null) {
                        detailsHolder.priceContainer.setOnClickListener(View.OnClickListener {
                            catalogController.showPriceDetail(currentChosenConf, priceDetail)
                        })
                        priceDetailVisibility = View.VISIBLE
                    } else {
                        // The listener is cleared explicitly because RecyclerView reuses holders,
                        // and a recycled holder would otherwise keep the previous product's click.
                        detailsHolder.priceContainer.setOnClickListener(null)
                        priceDetailVisibility = View.GONE
                    }
                    detailsHolder.priceRow.setVisibility(priceVisibility)
                    detailsHolder.priceValue.setVisibility(priceVisibility)
                    detailsHolder.detailButton.setVisibility(priceDetailVisibility)
                    detailsHolder.priceValue.setText(price)
                    detailsHolder.ecotaxView.setVisibility(ecotaxVisibility)
                    detailsHolder.ecotaxView.setText(ecotax)
                    val canBookmark = this.context.resources.getBoolean(R.bool.enable_bookmarks)
                    val canBuy = !this.resources
                        .getBoolean(R.bool.hide_datasheet_cart_button)
                            && furniture.canBeAddedToCart
                            && DataLayerRegistry.cartSettings().isEnabled()
                    // Counts the action buttons, from 0 to 4. The conditions here must stay the
                    // same as the ones that add the buttons below, or the row sizing will not
                    // match what is added.
                    var widgetCount = 0
                    if (canBookmark) {
                        widgetCount++
                    }
                    if (canBuy) {
                        widgetCount++
                    }
                    if (furniture.isDisplayable() && state.is3dEnabled()) {
                        widgetCount++
                    }
                    if (furniture.hasUrl()) {
                        widgetCount++
                    }
                    // Only a count of 4 exceeds 3, giving 4 per line on wide or landscape screens
                    // and 2 otherwise. With 4 buttons on a portrait phone: 2 per line and the
                    // bottom row is shown; with 3 buttons: 3 per line and the bottom row is
                    // hidden.
                    val maxPerLine = if (widgetCount > 3) {
                        if (isWide || isLandscape) 4
                        else 2
                    } else 3
                    detailsHolder.topRow.removeAllViews()
                    detailsHolder.bottomRow.removeAllViews()
                    detailsHolder.topRow.setWeightSum(maxPerLine.toFloat())
                    if (widgetCount <= maxPerLine) {
                        detailsHolder.bottomRow.setVisibility(View.GONE)
                    } else {
                        detailsHolder.bottomRow.setVisibility(View.VISIBLE)
                        detailsHolder.bottomRow.setWeightSum(maxPerLine.toFloat())
                    }
                    val layoutInflater = LayoutInflater.from(this.context)
                    // Running 1-based position of the button being added, passed to detailsGroup
                    // with maxPerLine. Buttons always come in this order: bookmark, visualize,
                    // cart, website.
                    var line: Int
                    if (canBookmark) {
                        val group = detailsGroup(detailsHolder, maxPerLine, 1)
                        val bookmark = ItemViewFactory.createAction(
                            layoutInflater,
                            group,
                            FlavorStrings.getHostString(this, R.string.favorite),
                            R.drawable.ic_star_selector,
                            View.OnClickListener { catalogController.toggleBookmark(furniture) },
                            true
                        )
                        // The star reflects bookmark membership at bind time. setItems rebinds
                        // this row when bookmarks refresh.
                        bookmark.bookmarkButton!!.setBookmarked(Bookmarks.instance().contains(furniture.id()))
                        group.addView(bookmark.root)
                        line = 1
                    } else {
                        line = 0
                    }
                    if (furniture.isDisplayable() && state.is3dEnabled()) {
                        // The label depends on the catalog's resolved visualization mode: AR shows
                        // the at-home label, and every other mode shows the 3D label.
                        val text = if (ConfigurationLoader.resolveVisualizationMode(furniture.catalog()) == Mode3d.AR) {
                            R.string.see_at_home
                        } else {
                            R.string.display_in_3d
                        }
                        line++
                        val group = detailsGroup(detailsHolder, maxPerLine, line)
                        group.addView(ItemViewFactory.createAction(
                            layoutInflater,
                            group,
                            FlavorStrings.getHostString(this, text),
                            R.drawable.ic_visualization,
                            View.OnClickListener { catalogController.visualize(currentChosenConf) }
                        ).root)
                    }
                    if (canBuy) {
                        line++
                        val group = detailsGroup(detailsHolder, maxPerLine, line)
                        group.addView(ItemViewFactory.createAction(
                            layoutInflater,
                            group,
                            FlavorStrings.getHostString(this, R.string.add_to_cart),
                            R.drawable.ic_cart,
                            View.OnClickListener { catalogController.addToCart(furniture) }
                        ).root)
                    }
                    if (furniture.hasUrl()) {
                        line++
                        val group = detailsGroup(detailsHolder, maxPerLine, line)
                        val website = ItemViewFactory.createAction(
                            layoutInflater,
                            group,
                            FlavorStrings.getHostString(this, R.string.see_on_website),
                            R.drawable.ic_website_product,
                            View.OnClickListener { catalogController.openWebsite(furniture) }
                        )
                        // Only the website action gets an extra icon style, a neutral themable
                        // oval.
                        ViewUtils.applyViewStyle(website.icon!!, TintableView.Tint.THEMABLE_NEUTRAL, TintableView.Shape.OVAL)
                        group.addView(website.root)
                    }
                    val requestInfoUrl = FlavorStrings.getHostString(this, R.string.datasheet_request_info_url)
                    // The request-info button appears only when the flavour gives a non-blank URL.
                    // Otherwise its listener is cleared so a recycled holder cannot open an old
                    // form.
                    if (requestInfoUrl.isBlank().not()) {
                        detailsHolder.requestInfoButton().setText(FlavorStrings.getHostString(this, R.string.request_info))
                        detailsHolder.requestInfoButton()
                            .setOnClickListener(View.OnClickListener {
                                catalogController.openWebForm(
                                    furniture,
                                    requestInfoUrl,
                                    FlavorStrings.getHostString(this@withView, R.string.request_info)
                                )
                            })
                        detailsHolder.requestInfoButton().setVisibility(View.VISIBLE)
                    } else {
                        detailsHolder.requestInfoButton().setVisibility(View.GONE)
                        detailsHolder.requestInfoButton().setOnClickListener(null)
                    }
                }
                FurnitureDescTabs.DETAILS_MORE -> {
                    val moreHolder = holder as DatasheetAdapter.DetailsMoreHolder
                    val context = this.context
                    // Every existing row in both columns is handed to rows.recycle, from the last
                    // child to the first, before the containers are emptied. New rows are then
                    // taken from rows.createRow.
                    for (index4 in moreHolder.moreinfoContainer.getChildCount() - 1 downTo 0) {
                        rows.recycle(moreHolder.moreinfoContainer.getChildAt(index4))
                    }
                    moreHolder.moreinfoContainer.removeAllViews()
                    for (index4 in moreHolder.moreinfoContainer2.getChildCount() - 1 downTo 0) {
                        rows.recycle(moreHolder.moreinfoContainer2.getChildAt(index4))
                    }
                    moreHolder.moreinfoContainer2.removeAllViews()
                    val conf: Configuration = state.data().configuration!!
                    val furniture = conf.furniture()
                    val symbolsFont: File?
                    symbolsFont = try {
                        val doc: Document? = furniture.catalog().symbolsFont()
                        if (doc != null) DocumentFiles.fileFor(doc, true)
                        else null
                    } catch (e: IOException) {
                        null
                    }
                    // Half of the detail count, rounded up: 7 details give 4, 6 give 3, and 0
                    // gives 0. It is passed with the running index and orientation to moreGroup
                    // for every row.
                    val half =
                        ceil(furniture.detailsCount() / 2.0).toInt()
                    // Running 1-based position of the next row. Each shown field advances it, in
                    // the fixed order reference, X, Z, Y, diameter, volume, weight, max load,
                    // symbols, size, colors, materials, parcel count, then dynamic fields.
                    var index = 1
                    if (furniture.reference().isNotEmpty()) {
                        val group = moreGroup(moreHolder, isLandscape, half, index)
                        val descr = Labels.format(FlavorStrings.getFlavorString(context, R.string.reference))
                        addRow(group,
                            descr,
                            R.drawable.ic_tag,
                            furniture.reference(),
                            false
                        )
                        index++
                    }
                    if (furniture.hasX()) {
                        val group = moreGroup(moreHolder, isLandscape, half, index)
                        val descr = Labels.format(furniture.catalog().xDimensionName())
                        addRow(group,
                            descr,
                            R.drawable.ic_dimension_x,
                            furniture.getXAsString(true),
                            true
                        )
                        index++
                    }
                    if (furniture.hasZ()) {
                        val group = moreGroup(moreHolder, isLandscape, half, index)
                        val descr = Labels.format(furniture.catalog().zDimensionName())
                        addRow(group,
                            descr,
                            R.drawable.ic_dimension_z,
                            furniture.getZAsString(true),
                            true
                        )
                        index++
                    }
                    if (furniture.hasY()) {
                        val group = moreGroup(moreHolder, isLandscape, half, index)
                        val descr = Labels.format(furniture.catalog().yDimensionName())
                        addRow(group,
                            descr,
                            R.drawable.ic_dimension_y,
                            furniture.getYAsString(true),
                            true
                        )
                        index++
                    }
                    if (furniture.hasDiameter()) {
                        val group = moreGroup(moreHolder, isLandscape, half, index)
                        val descr = Labels.format(FlavorStrings.getFlavorString(context, R.string.diameter))
                        addRow(group,
                            descr,
                            R.drawable.ic_diameter,
                            furniture.diameterAsString(true),
                            true
                        )
                        index++
                    }
                    if (furniture.hasVolume()) {
                        val group = moreGroup(moreHolder, isLandscape, half, index)
                        val descr = Labels.format(FlavorStrings.getFlavorString(context, R.string.volume))
                        addRow(group,
                            descr,
                            R.drawable.ic_volume,
                            furniture.volumeAsString(true),
                            true
                        )
                        index++
                    }
                    if (furniture.hasWeight()) {
                        val group = moreGroup(moreHolder, isLandscape, half, index)
                        val descr = Labels.format(FlavorStrings.getFlavorString(context, R.string.weight))
                        addRow(group,
                            descr,
                            R.drawable.ic_weight,
                            furniture.weightAsStringWithUnit(),
                            true
                        )
                        index++
                    }
                    if (furniture.hasMaxLoad()) {
                        val group = moreGroup(moreHolder, isLandscape, half, index)
                        val descr = Labels.format(FlavorStrings.getFlavorString(context, R.string.max_load))
                        addRow(group,
                            descr,
                            R.drawable.ic_max_load,
                            furniture.maxLoadAsString(true),
                            true
                        )
                        index++
                    }
                    if (furniture.hasSymbols()) {
                        val group = moreGroup(moreHolder, isLandscape, half, index)
                        val descr = Labels.format(FlavorStrings.getFlavorString(context, R.string.symbols))
                        val value = furniture.symbols()!!
                        val row = rows.createRow(
                            group, DatasheetViewHolder.RowPool.Type.SYMBOLS
                        )
                        row.label.setText(descr)
                        row.value.setText(value)
                        row.value.setFont(symbolsFont)
                        group.addView(row.view)
                        index++
                    }
                    if (furniture.hasSize()) {
                        val group = moreGroup(moreHolder, isLandscape, half, index)
                        val descr = Labels.format(FlavorStrings.getFlavorString(context, R.string.size))
                        addTextRow(group, descr, furniture.size()!!, false)
                        index++
                    }
                    if (furniture.hasColors()) {
                        val group = moreGroup(moreHolder, isLandscape, half, index)
                        val descr = Labels.format(FlavorStrings.getFlavorString(context, R.string.colors))
                        addTextRow(group, descr, furniture.colors()!!, false)
                        index++
                    }
                    if (furniture.hasMaterials()) {
                        val group = moreGroup(moreHolder, isLandscape, half, index)
                        val descr = Labels.format(FlavorStrings.getFlavorString(context, R.string.materials))
                        addTextRow(group, descr, furniture.materials()!!, false)
                        index++
                    }
                    if (furniture.hasParcelCount()) {
                        val group = moreGroup(moreHolder, isLandscape, half, index)
                        val descr = Labels.format(FlavorStrings.getFlavorString(context, R.string.parcel_count))
                        addTextRow(group, descr, furniture.parcelCount().toString(), true)
                        index++
                    }
                    // The dynamic fields are sorted in place on the furniture's own list before
                    // they are listed, so their order is the sort order and not the load order.
                    furniture.dynamicFields().sort()
                    for (dynamicField in furniture.dynamicFields()) {
                        val group = moreGroup(moreHolder, isLandscape, half, index)
                        // Here the index is advanced right after the group is chosen rather than
                        // after the row is added. The group was already picked with the old value,
                        // so the effect matches the fixed rows.
                        index++
                        val descr = dynamicField.name()
                        val icon = dynamicField.icon()
                        val value = dynamicField.valueAsString()
                        val numeric = dynamicField.isNumeric()
                        val row = rows.createRow(
                            group, DatasheetViewHolder.RowPool.Type.TEXT_ICON
                        )
                        // Icons are text drawn with the symbols font. When a field has no icon the
                        // icon view is hidden, because the pooled row may still show one from
                        // earlier use.
                        if (icon != null) {
                            row.icon!!.setFont(symbolsFont)
                            row.icon!!.setText(icon)
                            row.icon!!.setVisibility(View.VISIBLE)
                        } else {
                            row.icon!!.setVisibility(View.GONE)
                        }
                        row.label.setText(descr)
                        // The value font follows the field type: the numeric font for numeric
                        // fields and the general font for all others.
                        row.value.setFont(
                            FlavorStrings.getHostString(
                                this, if (numeric) R.string.font_numeric
                                else R.string.font_general
                            )
                        )
                        row.value.setText(value)
                        group.addView(row.view)
                    }
                    // The second column and its separator are only visible in landscape; in
                    // portrait they are hidden.
                    if (isLandscape) {
                        moreHolder.moreinfoContainer2.setVisibility(View.VISIBLE)
                        moreHolder.moreinfoSeparator.setVisibility(View.VISIBLE)
                    } else {
                        moreHolder.moreinfoContainer2.setVisibility(View.GONE)
                        moreHolder.moreinfoSeparator.setVisibility(View.GONE)
                    }
                }
                // Dividers have nothing to bind.
                FurnitureDescTabs.DIVIDER -> {}
                FurnitureDescTabs.FULL_DESC -> {
                    val fullDesc = holder as DatasheetAdapter.FullDescHolder
                    val conf: Configuration = state.data().configuration!!
                    val furniture = conf.furniture()
                    // Collection details need both a collection on the configuration and the
                    // flavour flag. Otherwise both collection views are hidden.
                    if (conf.hasCollection() && this.resources.getBoolean(R.bool.enable_datasheet_collection)) {
                        val collection: FCollection = conf.collection()!!
                        if (collection.name().isNotEmpty()) {
                            // Builds a bold label followed by the collection name. The label falls
                            // back from the collection item's name, to its search name, to the
                            // generic collection string; for example, label Range and collection
                            // Oak give "<b>Range :</b> Oak".
                            val builder = StringBuilder(40)
                            builder.append("<b>")
                            var name = furniture.catalog().searchConfiguration().collectionItem.name()
                            if (name.isEmpty()) {
                                name = furniture.catalog().searchConfiguration().collectionItem.searchName(false)
                            }
                            if (name.isEmpty()) {
                                builder.append(FlavorStrings.getHostString(this, R.string.collection))
                            } else {
                                builder.append(name)
                            }
                            fullDesc.collectionTitle.setText(builder.append(" :</b> ").append(collection.name()).toString())
                            fullDesc.collectionTitle.setVisibility(View.VISIBLE)
                        } else {
                            fullDesc.collectionTitle.setVisibility(View.GONE)
                        }

                        val info: String? = collection.technicalInformation()
                        if (info != null) {
                            fullDesc.collectionInfo.setText(info)
                            fullDesc.collectionInfo.setVisibility(View.VISIBLE)
                        } else {
                            fullDesc.collectionInfo.setVisibility(View.GONE)
                        }
                    } else {
                        fullDesc.collectionTitle.setVisibility(View.GONE)
                        fullDesc.collectionInfo.setVisibility(View.GONE)
                    }
                    // A missing description hides the view, so a recycled holder shows no stale
                    // text.
                    val description: String? = furniture.description()
                    if (description != null) {
                        fullDesc.description.setText(description)
                        fullDesc.description.setVisibility(View.VISIBLE)
                    } else {
                        fullDesc.description.setVisibility(View.GONE)
                    }
                }
                else -> throw IllegalArgumentException("Unsupported view type : ${item.tab}")
            }
        }
    }

    /**
     * Every data change rebuilds the whole list and photo through bindContent.
     */
    override fun onDataChanged() {
        bindContent()
    }

    /**
     * Serializable, so it can be stored in the instance state bundle directly.
     */
    private enum class PopUpState {
        HIDDEN,
        ALBUM
    }

    companion object {
        /**
         * Shared load options for the header photo: fit-center scaling, a placeholder image, and a
         * size multiplier taken from ResourcesUtils.
         */
        private val GLIDE_OPTIONS = GlideUtils.glideOptions(PhotoStyle.FIT_CENTER)
            .placeholder(R.drawable.placeholder_no_photo)
            .sizeMultiplier(ResourcesUtils.LOW_HEAP_MULT)
    }
}
