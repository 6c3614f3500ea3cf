/*
 * Runs the home screen: a pager of slides fed by HomeSlidesAdapter, two slide-grid panels opened
 * by buttons, a collapser, an optional search button and a popup for photo points. On attach it
 * looks up the HOME controller and registers itself with it. The controller then calls back
 * through HomeSlideListener, PhotoPointViewer and ItemPopup.PopupListener, and the fragment pushes
 * slides to the adapter and panel or popup changes to the HomeView. View work goes through
 * BaseFragment's withView helpers. The loaded furniture and the layout mode, popup and arrow state
 * go into the saved bundle. The controller is released on detach.
 */
package com.talrerel.quadenix.android.activities.fragments.home

import home.HomeSlidesAdapter
import home.setSlideshowEnabled
import home.startSlideshow
import home.stopSlideshow
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.viewpager.widget.InnersenseViewPager
import app.ui2.HelpShowcase
import com.talrerel.quadenix.android.activities.VideoActivity
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.videoplayer.VideoPlayer
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.PhotoPointOfInformation
import app.listeners.panel.HomeScreen as HomeController
import app.ui.listeners.SwitchClickListener
import app.ui2.PhotoPointViewer
import app.listeners.panel.HomeSlideListener
import controllers.ScreenController
import app.datalayer.DataLayerRegistry
import home.HomeLayout
import home.HomeView
import app.popup.ItemPopup
import app.ui.AnimationMode
import app.ui.AnimationType
import app.ui.AnimationBuilder as ViewAnimator
import app.ui.FlavorStrings
import java.util.ArrayList

/** Home screen.  */
class HomeFragment : BaseFragment<HomeView>(), HomeSlideListener, ItemPopup.PopupListener, PhotoPointViewer {
    /** Displayed furniture.   */
    private var furniture: Furniture? = null

    /** Controller.   */
    private var controller: HomeController? = null

    /** Adapter.   */
    private var adapter: HomeSlidesAdapter? = null

    /** The photo point whose furniture is being loaded, if any. */
    private var photoPointLoading: PhotoPointOfInformation? = null

    /**
     * controllerHost must be set by now, or the `!!` throws. The fragment registers for slide
     * callbacks with bindSlides and through addImage. onDetach undoes both.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val homeController = controllerHost!!.controller(ScreenController.Type.HOME) as HomeController
        controller = homeController
        homeController.bindSlides(this)
        controller!!.addImage(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation, restores the furniture that onSaveInstanceState stored under
        // CURRENT_FURNITURE_TAG. On a fresh start, or when none was saved, furniture stays null.
        if (savedInstanceState != null) {
            furniture = savedInstanceState.getSerializable(CURRENT_FURNITURE_TAG) as Furniture?
        }

        // Creates the view pager's adapter.
        adapter = HomeSlidesAdapter(childFragmentManager).apply {
            // The adapter gets pageWidth 0.44f when shouldUseHorizontalScroll() is true and 1.0f
            // otherwise. createView passes HomeView the same flag, so the adapter and view agree.
            pageWidth = if (shouldUseHorizontalScroll()) 0.44f else 1.0f
            this.notifyDataSetChanged()
        }

    }

    override fun createView(root: View): HomeView {
        return HomeView(root, shouldUseHorizontalScroll())
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        bindView(view, savedInstanceState)
        // The panels the buttons open show what their bindings name.
        if (savedInstanceState == null) childFragmentManager.beginTransaction()
                .replace(R.id.fragment_home_primary_container, HomeSlideGridFragment.newInstance(true))
                .replace(R.id.fragment_home_secondary_container, HomeSlideGridFragment.newInstance(false)).commit()

        // Initializes the home layout.
        withView {
            // leftBinding's type only matters in landscape. A SPRINGBOARD binding gives the
            // primary container the springboard width, and any other type gives
            // home_containers_width. The secondary container always uses home_containers_width. In
            // portrait both containers fill the parent.
            it.layout().also { homeLayout ->
                val binding = controller!!.data().leftBinding.bindingType

                // Configures the containers' widths.
                if (homeLayout.isLandscape) {
                    homeLayout.primaryContainer().layoutParams.width = homeLayout.resources.getDimensionPixelOffset(
                            when (binding) {
                                HomeController.SlideBindingType.SPRINGBOARD -> R.dimen.home_containers_width_springboard
                                else -> R.dimen.home_containers_width
                            })
                    homeLayout.secondaryContainer().layoutParams.width = homeLayout.resources.getDimensionPixelOffset(
                            R.dimen.home_containers_width)
                } else {
                    homeLayout.primaryContainer().layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    homeLayout.secondaryContainer().layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                }

                // Switches to the default state when clicking on the collapser.
                it.layout()
                        .collapser().setOnClickListener { _ -> it.layout().showDefaultState(AnimationMode.ANIMATE) }
            }

            // Configures the view pager.
            it.pager().also { viewPager ->
                viewPager.offscreenPageLimit = 3
                // The adapter was built in onCreate, so its page width is already set when the
                // pager receives it.
                viewPager.adapter = adapter
            }

            // Configures the buttons.
            val areFirstSlideClickable = controller!!.data().leftBinding.bindingType !=
                    HomeController.SlideBindingType.INVISIBLE
            // A side counts as clickable unless its binding type is INVISIBLE. In portrait with a
            // LinearLayout container, weightSum is 2.0f when both sides are clickable and 1.0f
            // otherwise.
            val areSecondSlideClickable = controller!!.data().rightBinding.bindingType !=
                    HomeController.SlideBindingType.INVISIBLE

            // Shares the buttons' container between the visible buttons.
            if (!it.isLandscape && it.layout().buttonsContainer.value is LinearLayout) {
                (it.layout().buttonsContainer.value as LinearLayout).weightSum = if (areFirstSlideClickable && areSecondSlideClickable) 2.0f else 1.0f
            }
            // An INVISIBLE left binding gives a disabled, GONE button with no listener. Any other
            // type shows the binding's title and opens the primary panel with animation.
            it.layout().primaryButton().apply {
                isEnabled = areFirstSlideClickable
                visibility = if (areFirstSlideClickable) View.VISIBLE else View.GONE
                text = controller!!.data().leftBinding.title
                setOnClickListener(
                        if (areFirstSlideClickable) View.OnClickListener { _ -> it.layout().showPrimary(AnimationMode.ANIMATE) } else null)
            }
            // Same rules as the primary button, driven by rightBinding and opening the secondary
            // panel.
            it.layout().secondaryButton().apply {
                isEnabled = areSecondSlideClickable
                visibility = if (areSecondSlideClickable) View.VISIBLE else View.GONE
                text = controller!!.data().rightBinding.title
                setOnClickListener(
                        if (areSecondSlideClickable) View.OnClickListener { _ -> it.layout().showSecondary(AnimationMode.ANIMATE) } else null)
            }

            // Finally, initializes the search button.
            val isSearchButtonVisible = it.resources.getBoolean(R.bool
                    .enable_home_search_button)
            // Hidden first, so the button stays GONE when enable_home_search_button is false.
            it.searchButton().setVisibility(View.GONE)
            if (isSearchButtonVisible) {
                // Alpha starts at 0, so the delayed fade-in begins fully transparent.
                it.searchButton().setAlpha(0f)
                // Moves the search button to the right instantly.
                ViewAnimator.of(
                        it.searchButton(), AnimationType.TO_THE_RIGHT).apply {
                    // INSTANT mode applies the move at once, with no animation.
                    setAnimType(AnimationMode.INSTANT)
                    start()
                }

                // Fades the search button in.
                ViewAnimator.of(
                        it.searchButton(), AnimationType.ALPHA_IN).apply {
                    // The fade and the side slide share the 800 ms duration and 400 ms delay, so
                    // they run together.
                    duration = 800L
                    delay = 400L
                    start()
                }

               // Slides the search button in from the side.
               ViewAnimator.of(
                  it.searchButton(), AnimationType.FROM_SIDE_HORIZONTAL).apply {
                   duration = 800L
                   delay = 400L
                   setInterpolator(FastOutSlowInInterpolator())
                   start()
               }

                // Sets the on click listener.
                it.searchButton().setOnClickListener(SwitchClickListener(this@HomeFragment, 11))
            }
        }

        // Configures the layout once it is laid out.
        withViewAfterLayout { v ->
            run {
                // Listens to slide changes.
                v.pageChangeListener = OnPageSelected()
                // The listener is registered only once layout is done. From then on, page
                // selections reach onSlideSelected and the controller. The listener is also kept
                // on the view.
                v.pager().addOnPageChangeListener(v.pageChangeListener!!)
                v.layout().also { homeLayout ->
                    when (homeLayout.mode) {
                        // Applies the layout's current mode with no animation. Each listed mode
                        // shows at most one panel, and the collapser only while a panel is open.
                        // Any other mode leaves the layout as it is.
                        HomeLayout.Mode.DEFAULT_STATE -> {
                            homeLayout.hidePrimary(AnimationMode.INSTANT)
                            homeLayout.hideSecondary(AnimationMode.INSTANT)
                            homeLayout.setCollapserVisible(false, AnimationMode.INSTANT)
                        }
                        HomeLayout.Mode.DISPLAY_PRIMARY -> {
                            homeLayout.showPrimary(AnimationMode.INSTANT)
                            homeLayout.hideSecondary(AnimationMode.INSTANT)
                            homeLayout.setCollapserVisible(true, AnimationMode.INSTANT)
                        }
                        HomeLayout.Mode.DISPLAY_SECONDARY -> {
                            homeLayout.showSecondary(AnimationMode.INSTANT)
                            homeLayout.hidePrimary(AnimationMode.INSTANT)
                            homeLayout.setCollapserVisible(true, AnimationMode.INSTANT)
                        }
                        else -> {
                        }
                    }
                }

                // Height taken by the menu.
                val menuPadding = v.layout().menuHeight()

                // Configures the pager.
                if (!v.isLandscape) {
                    // In portrait the pager's bottom padding becomes the menu height, and its
                    // other paddings are kept. Landscape leaves the padding untouched.
                    v.pager().setPadding(
                            v.pager().paddingLeft,
                            v.pager().paddingTop,
                            v.pager().paddingRight,
                            menuPadding)
                    v.arrows().apply {
                        // 6 dp converted to pixels, plus the menu height. For example, density 2.0
                        // with a 120 px menu gives 12 + 120 = 132 px. An arrow that is null, or
                        // whose layout params are null or not MarginLayoutParams, is left alone.
                        val bottomMargin = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 6f, v.context.resources.displayMetrics).toInt() + menuPadding
                        leftArrow()?.let { imageView ->
                            imageView.layoutParams?.takeIf { it is ViewGroup.MarginLayoutParams }
                                    ?.let { (it as ViewGroup.MarginLayoutParams).bottomMargin = bottomMargin }
                        }
                        rightArrow()?.let { imageView ->
                            imageView.layoutParams?.takeIf { it is ViewGroup.MarginLayoutParams }
                                    ?.let { (it as ViewGroup.MarginLayoutParams).bottomMargin = bottomMargin }
                        }
                    }
                }

                // Configures the search button.
                run {
                    // The cast throws ClassCastException unless the container's params are
                    // RelativeLayout.LayoutParams. The bottom margin is the dimension plus the
                    // menu height, in both orientations.
                    val searchButtonLayoutParams =
                            v.searchButtonContainer.layoutParams as RelativeLayout.LayoutParams
                    searchButtonLayoutParams.bottomMargin =
                            v.resources.getDimensionPixelOffset(R.dimen.home_search_button_bottom_margin) +
                            menuPadding
                }

                // Marks the popup as ready.
                v.popup().ready = true

                // Finally, if needed, starts the initial animation.
                startIntroIfNeeded(savedInstanceState)
            }
        }

        return view
    }

    /**
     * The null check skips unregistering when no controller is held. After controller is cleared,
     * the `!!` uses elsewhere throw until the next onAttach.
     */
    override fun onDetach() {
        if (controller != null) {
            controller!!.unbindSlides(this)
            controller!!.removeImage(this)
        }
        controller = null
        super.onDetach()
    }

    /**
     * Furniture is written only when non-null, matching onCreate's restore. The mode, popup state
     * and arrow state are written inside withView. The arrows supply their own key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (furniture != null) {
            outState.putSerializable(CURRENT_FURNITURE_TAG, furniture)
        }
        withView {
            val homeLayout = it.layout()
            outState.putSerializable(NAVIGATION_STATE_TAG, homeLayout.mode)

            // Saves the popup state.
            it.popup().saveState(outState)

            // Saves the navigation arrows state.
            val navigationArrows = it.arrows()
            outState.putSerializable(navigationArrows.stateKey, navigationArrows.state)
        }
    }

    override fun onStart() {
        super.onStart()
        // Refills the adapter from the controller's slides on every start.
        adapter!!.setSlides(controller!!.data().slides)
    }

    /**
     * Closing the popup clears the controller's photo point, passing null for both arguments.
     */
    override fun onClose() {
        controller!!.updatePhotoPoint(null, null)
    }

    /**
     * Assumes the item is an ItemPopup.FurnitureItem; any other PopupItem throws
     * ClassCastException. The same cast is made in onVisualize.
     */
    override fun onInfos(c: ItemPopup.PopupItem) {
        controller!!.openFurniture((c as ItemPopup.FurnitureItem).furniture)
    }

    override fun onVisualize(c: ItemPopup.PopupItem) {
        controller!!.onFurnitureRemoved((c as ItemPopup.FurnitureItem).furniture)
    }

    /**
     * Collapses at once, with no animation, through collapse().
     */
    fun onCollapseRequested() {
        collapse()
    }

    /** Runs [action] on the view, when there is one. */
    fun animate(action: (HomeView) -> Unit) = withView { action(it) }

    /**
     * The first case that applies consumes the back press. An open panel returns to the default
     * state with animation. Failing that, an open popup closes and the controller's photo point is
     * cleared. Otherwise defaultValue() decides. The Boolean results of showDefaultState and close
     * choose the branch.
     */
    override fun onBackPressed(): Boolean = withViewResult({ collapse() }) { view, defaultValue ->
        if (view.layout().showDefaultState(AnimationMode.ANIMATE)) {
            true
        } else if (view.popup().close(AnimationMode.ANIMATE)) {
            controller!!.updatePhotoPoint(this, null)
            true
        } else {
            defaultValue()
        }
    }

    /**
     * The controller's init runs only once the view is ready, not in onAttach.
     */
    override fun onViewReady() {
        controller!!.init()
    }

    /** A next page shortcut was tapped: the pager shows the slide after the current one. */
    override fun onNextPageRequested() = withView { it.pager().currentItem = it.pager().currentItem + 1 }

    /**
     * A count of zero or less shows the empty message and starts no slideshow. For example, with 0
     * slides only the message appears. Any other count hides the message and starts the slideshow.
     */
    override fun onSlidesLoaded() {
        adapter!!.setSlides(controller!!.data().slides)
        if (adapter!!.count <= 0) {
            withView { it.setEmptyMessageVisible(true) }
        } else {
            withView { it.setEmptyMessageVisible(false) }
            withView { it.pager().startSlideshow() }
        }
    }

    /**
     * GIVE_FOCUS first returns the layout to its default state with animation. Then, if the
     * controller has a selected slide, the pager moves to the position indexOf finds for it in
     * adapter.slides.
     */
    override fun onSlideUpdated(c: HomeSlideGridFragment.FocusMode) {
        withView { view ->
            // Gives focus to view.
            if (c == HomeSlideGridFragment.FocusMode.GIVE_FOCUS) {
                view.layout().showDefaultState(AnimationMode.ANIMATE)
            }

            // Switches to focused slide.
            val selectedSlide = controller!!.data().selectedSlide
            if (selectedSlide != null) {
                view.pager().currentItem = adapter!!.slides.indexOf(selectedSlide)
            }
        }
    }

    /**
     * A long press is handled exactly like a click.
     */
    override fun onSlideLongPressed() = onSlideClicked()

    /**
     * A tap stops the running slideshow and turns it off with setSlideshowEnabled(false).
     */
    override fun onSlideClicked() {
        withView {
            val pager = it.pager()
            pager.stopSlideshow()
            pager.setSlideshowEnabled(false)
        }
    }

    /** The home's hint (BaseFragment's, once started): its help, while its flag is on. */
    override fun showHelp() {
        // Nothing is shown when itemsController is null.
        itemsController?.showShowcase(HOME_SCREEN_CATALOG_ID)
    }

    /**
     * For the video id, an available video URL opens VideoActivity and returns true. Without a
     * URL, the call falls through to the catalog check. For the catalog id, the help showcase
     * opens with up to two buttons and returns true. Any other id goes to defaultValue(). The
     * first block calls the base implementation and yields false.
     */
    override fun onShowcaseRequested(showcaseId: Any?): Boolean = withViewResult(
        {
            super.onShowcaseRequested(showcaseId)
            false
        },
        { view, defaultValue ->
            if (showcaseId == HOME_SCREEN_VIDEO_ID) {
                val videoUrl = VideoPlayer.resolveVideoUrl(view.context)
                if (videoUrl != null) {
                    VideoActivity.start(requireActivity(), videoUrl)
                    return@withViewResult true
                }
            }
            if (showcaseId == HOME_SCREEN_CATALOG_ID) {
                val buttons = HelpShowcase.ShowcaseButtons()
                // Each showcase button is filled only when its host string is non-blank. For
                // example, a blank contact mail gives a showcase with only the website button.
                FlavorStrings.getHostString(view, R.string.showcase_website_url).also { websiteUrl ->
                    if (websiteUrl.isNotBlank()) {
                        buttons.title1 = FlavorStrings.getHostString(view, R.string.website)
                        buttons.click1 = OpenLinkClick(this, websiteUrl)
                    }
                }
                FlavorStrings.getHostString(view, R.string.showcase_contact_mail).also { mailUrl ->
                    if (mailUrl.isNotBlank()) {
                        buttons.title2 = FlavorStrings.getHostString(view, R.string.email)
                        buttons.click2 = OpenItemClick(mailUrl)
                    }
                }

                HelpShowcase.show(requireActivity(),
                        R.layout.showcase_home,
                        R.string.home,
                        R.string.sentence_help_home,
                        HOME_SCREEN_CATALOG_ID,
                        buttons)
                true
            } else {
                defaultValue()
            }
        }
    )

    /**
     * For a non-null point, looks up the one furniture id on the data layer and handles results on
     * the main thread. Each emitted item overwrites furniture. An error shows the plain
     * information in the popup. Completion shows whatever furniture holds. A null point closes the
     * popup with animation.
     */
    override fun showPhotoPoint(information: PhotoPointOfInformation?) {
        if (information != null) {
            // Cleared first, so a load that completes without emitting shows null rather than an
            // earlier point's furniture.
            furniture = null
            val furnitureIds = ArrayList<Long>()
            furnitureIds.add(information.furnitureId)

            // Fetches associated furniture.
            subscriptions.replace(ItemType.FURNITURE) {
                DataLayerRegistry.furnitures.findByFurnitureIds(furnitureIds)
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe({ loaded: Furniture -> furniture = loaded },
                                { _: Throwable -> withView { it.popup().showInformation(information) } },
                                { withView { it.popup().showFurniture(furniture) } })
            }
        } else {
            // Closes the popup.
            withView { it.popup().close(AnimationMode.ANIMATE) }
        }
    }

    /** @return whether each slide takes only part of the pager's width.
     */
    fun shouldUseHorizontalScroll(): Boolean {
        // Returns false on tablets, unless R.bool.home_always_use_horizontal_scroll is true, which
        // forces it.
        return !isTablet || resources.getBoolean(R.bool.home_always_use_horizontal_scroll)
    }

    /**
     * Returns showDefaultState's result after an instant switch to the default state. The fallback
     * block yields false.
     */
    private fun collapse(): Boolean = withViewResult({ false }) { view, _ ->
        view.layout().showDefaultState(AnimationMode.INSTANT)
    }

    /**
     * The slideshow starts on its own only on a fresh creation, never after a restore.
     */
    private fun startIntroIfNeeded(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            withView { it.pager().startSlideshow() }
        }
    }

    /**
     * position indexes adapter.slides directly, so pager positions must match that list. Without a
     * controller the selection is dropped. SILENT focus means onSlideUpdated will not collapse the
     * panels.
     */
    private fun onSlideSelected(position: Int) {
        if (adapter != null) {
            controller?.onSlideSelected(this, adapter!!.slides[position], HomeSlideGridFragment.FocusMode.SILENT)
        }
    }

    /** Home screen's loading items.  */
    enum class ItemType {
        /**
         * The only key this fragment passes to subscriptions.replace.
         */
        FURNITURE
    }

    /** Selects the slide shown by the pager.  */
    inner class OnPageSelected : InnersenseViewPager.SimpleOnPageChangeListener() {
        /**
         * Keeps the base behaviour, then forwards the position so the controller learns the newly
         * selected slide.
         */
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            onSlideSelected(position)
        }
    }

    /**
     * The two TAG constants are bundle keys. The two ID constants are compared against showcaseId.
     */
    companion object {
        private const val CURRENT_FURNITURE_TAG = "CURRENT_FURNITURE_TAG"
        private const val NAVIGATION_STATE_TAG = "HOME_FRAGMENT_NAVIGATION_STATE_TAG"
        private const val HOME_SCREEN_VIDEO_ID = "HOME_SCREEN_VIDEO_ID"
        private const val HOME_SCREEN_CATALOG_ID = "HOME_SCREEN_CATALOG_ID"

        /** Keeps the furniture loaded for the photo point; the popup shows it once the load completes. */
        @JvmStatic
        fun showFurniture(fragment: HomeFragment, furniture: Furniture) {
            // Writes the field the load's completion callback in showPhotoPoint hands to the
            // popup.
            fragment.furniture = furniture
        }

        /** Shows the controller's slides again. */
        @JvmStatic
        fun reload(fragment: HomeFragment) = fragment.onSlidesLoaded()

        /**
         * Stores photoPoint on the fragment's private field; null clears it.
         */
        @JvmStatic
        fun setPhotoPointLoading(fragment: HomeFragment, photoPoint: PhotoPointOfInformation?) {
            fragment.photoPointLoading = photoPoint
        }

        /** The controller the fragment tells which photo point is shown. */
        @JvmStatic
        fun getNavigator(fragment: HomeFragment): HomeController? = fragment.controller
    }
}
