/*
 * Shows one homepage slide: a background photo loaded with Glide, plus a container of shortcut
 * tiles built from the homepage's shortcuts. The homepage record is looked up lazily in the app
 * cache by the "HOMEPAGE_KEY" argument. The home controller is bound in onAttach and cleared in
 * onDetach, so a fully built slide needs onCreateView to run between the two. onCreateView picks
 * the container's orientation, padding, size, weight sum and anchoring from the controller's brand
 * theme, then calls createShortcutView once per shortcut, which picks the item layout and sizes
 * from the same theme. Photo and shortcut clicks are passed on to the controller.
 */
package com.talrerel.quadenix.android.activities.fragments.home

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.text.HtmlCompat
import app.cache.DataCache
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageView
import com.talrerel.quadenix.core.model.objects.server.HomePage
import com.talrerel.quadenix.core.model.objects.server.HomePageShortcut
import app.listeners.panel.HomeScreen
import app.listeners.panel.HomeScreen.BrandTheme
import app.listeners.panel.Screen
import app.files.DirectoryNames.documentUrl
import app.ui.ViewUtils2
import app.ui.PhotoStyles.applyThumbnail
import app.ui.glideOptions
import app.storage.AppStorage
import app.photo.PhotoStyle
import app.database.tables.HomepageCache
import app.ui2.ActivityWrapper
import java.util.HashMap

class SlideHomepageFragment : BaseFragment<SlideHomepageFragment.HomepageViewHolder>() {
    /**
     * The controller that receives photo and shortcut clicks and supplies the brand theme. It is
     * set in onAttach and null after onDetach, so click handlers reach it through a safe call and
     * do nothing once detached.
     */
    private var homeController: HomeScreen? = null
    /**
     * Runs once, on first read: the HOMEPAGES cache table is fetched or created and searched by
     * the id in the "HOMEPAGE_KEY" argument, giving null when no row matches. requireArguments
     * throws if the fragment has no arguments, and the !! throws if AppStorage has no instance, so
     * the first read must come after both exist.
     */
    private val homePageLazy = lazy {
        val cache = AppStorage.instance!!.cache
        val homePageTable = cache.getOrCreate(DataCache.CacheType.HOMEPAGES) as HomepageCache
        homePageTable.findById(requireArguments().getLong("HOMEPAGE_KEY")).firstOrNull() as HomePage?
    }
    private val homePage get() = homePageLazy.value

    /**
     * Holds the slide's views. onCreate must have run before any lateinit field is read, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    class HomepageViewHolder(view: View) : ActivityWrapper(view) {
        lateinit var photo: TalrerelImageView
        lateinit var shortcutContainer: LinearLayout
        lateinit var shortcutsHorizontalGuide: Guideline
        lateinit var shortcutsVerticalGuide: Guideline

        /** True on the landscape layouts, where the shortcuts run along the bottom. */
        val isWide: Boolean
            get() = resources.getBoolean(R.bool.is_landscape)

        /**
         * Binds each lateinit field by id; each cast throws ClassCastException if the layout
         * declares a different view type for that id.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            photo = findView(R.id.fragment_homepage_photo) as TalrerelImageView
            shortcutContainer = findView(R.id.fragment_homepage_shortcuts) as LinearLayout
            shortcutsHorizontalGuide = findView(R.id.fragment_homepage_shortcuts_horizontal_guide) as Guideline
            shortcutsVerticalGuide = findView(R.id.fragment_homepage_shortcuts_vertical_guide) as Guideline
        }
    }

    /**
     * Supplies the holder type that BaseFragment is parameterised with, wrapping the inflated
     * root.
     */
    override fun createViewHolder(root: View) = HomepageViewHolder(root)

    /**
     * Drops the controller before the base detach, so no later click reaches it.
     */
    override fun onDetach() {
        homeController = null
        super.onDetach()
    }

    /**
     * Binds the HOME navigation entry's view model as the controller and initialises it on every
     * attach. messageView must be non-null here, and the cast fails if the bound model is not a
     * HomeScreen.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        homeController = messageView!!.bindViewModel(Screen.NavigationEntry.HOME) as HomeScreen
        homeController!!.init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, since the fragment's container adds the returned view
        // itself.
        val view = inflater.inflate(R.layout.fragment_homepage, container, false)
        setUpView(view, savedInstanceState)
        // The block runs with the holder as receiver, so bare names such as photo and
        // shortcutContainer mean the holder's views. The fragment itself is reached through
        // this@SlideHomepageFragment.
        withView<HomepageViewHolder> {
            this.photo.loadWithRequestManager = true
            val homePage = this@SlideHomepageFragment.homePage
            val controller = homeController

            // Without a homepage or a bound controller, the photo is cleared and the slide stays
            // empty: no click listener, no theme setup and no shortcuts.
            if (homePage == null || controller == null) {
                this.photo.setImageBitmap(null)
                return@withView
            }

            // The count drives the weight sums here, and the photo scaling and text width in
            // createShortcutView.
            val shortcutCount = homePage.shortcuts.size
            val photo = homePage.photo()
            // A homepage without a photo URL also gets no shortcuts, not just no image.
            if (photo == null || photo.url() == null) {
                this.photo.setImageBitmap(null)
                return@withView
            }
            // The colour fills the view behind the image and shows wherever the image does not
            // cover it or has not loaded yet.
            this.photo.setBackgroundResource(R.color.background)
            val url = documentUrl(photo.asDocument())

            // The request uses GLIDE_BACKGROUND_OPTIONS, passes through applyThumbnail and carries
            // an ImageLoadListener that is given the holder.
            this.photo.set(applyThumbnail(
                Glide.with((this.context)).load((url))
                    .apply(GLIDE_BACKGROUND_OPTIONS))
                .listener(ImageLoadListener(this)))

            // Reads the field rather than the captured controller, so after onDetach a tap does
            // nothing.
            this.photo.setOnClickListener { homeController?.onPhotoClicked() }

            (this.shortcutContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                startToStart = shortcutsVerticalGuide.id
                endToEnd = shortcutsVerticalGuide.id
                topToTop = shortcutsHorizontalGuide.id
                bottomToBottom = shortcutsHorizontalGuide.id
            }

            // The brand theme decides how the shortcut container is sized, padded and placed
            var shortcutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
            // These defaults hold for any value a theme branch does not override; WRAP_CONTENT
            // sizes the container to its tiles.
            var shortcutWidth = ViewGroup.LayoutParams.WRAP_CONTENT
            var shortcutPercent = 0f
            var topPadding = 0
            var bottomPadding = 0

            var orientation: Int = LinearLayout.VERTICAL
            // A weight sum of -1, or any value not above zero, makes LinearLayout use the total of
            // its children's weights instead.
            var weightSum: Int = -1

            when (controller.brand) {
                BrandTheme.CLASSIC -> {
                    // Converts dp to pixels with the screen density: at density 2.0, 60dp gives
                    // 120px on wide layouts and 40dp gives 80px otherwise.
                    bottomPadding = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        if (this.isWide) 60f else 40f,
                        this.context.resources.displayMetrics
                    ).toInt()
                    topPadding = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        if (this.isWide) 0f else 40f,
                        this.context.resources.displayMetrics
                    ).toInt()
                    // Anchor the container to the bottom of the parent instead of the horizontal guide
                    (this.shortcutContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                        // Clearing the top constraint and pinning the bottom to the parent puts
                        // the container on the parent's bottom edge. The horizontal guide then no
                        // longer places it.
                        topToTop = ConstraintLayout.LayoutParams.UNSET
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                    // Wide layouts put the tiles in one row across the full width; others stack
                    // them in a column that fills the parent.
                    if (this.isWide) {
                        shortcutWidth = ViewGroup.LayoutParams.MATCH_PARENT
                        shortcutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                        orientation = LinearLayout.HORIZONTAL
                        // The sum is at least 3 so a few tiles do not stretch across the whole
                        // row. If each tile weighs 1, two tiles take two thirds, and five tiles
                        // fill it with a sum of 5.
                        weightSum = kotlin.comparisons.maxOf(3, shortcutCount)
                    } else {
                        shortcutWidth = ViewGroup.LayoutParams.MATCH_PARENT
                        shortcutHeight = ViewGroup.LayoutParams.MATCH_PARENT
                        orientation = LinearLayout.VERTICAL
                        weightSum = kotlin.comparisons.maxOf(3, shortcutCount)
                    }
                    // The container is pinned to the parent's bottom here, so this guide value
                    // does not move it.
                    shortcutPercent = 0.5f
                }
                // Tiles form a centred row whose centre sits 38% down the layout; in a 1000px-tall
                // layout the guide lands at 380px.
                BrandTheme.BOBOCHIC -> {
                    shortcutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                    shortcutWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                    shortcutPercent = 0.38f
                    bottomPadding = 0
                    topPadding = 0
                    orientation = LinearLayout.HORIZONTAL
                    weightSum = -1
                }
                BrandTheme.CUIR_CENTER -> {
                    shortcutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                    shortcutWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                    shortcutPercent = 0.57f
                    bottomPadding = 0
                    topPadding = 0
                    orientation = LinearLayout.HORIZONTAL
                    weightSum = -1
                }
                // Same row setup as the themes above, with the guide at the middle.
                BrandTheme.HIGHPOINT -> {
                    shortcutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                    shortcutWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                    shortcutPercent = 0.5f
                    bottomPadding = 0
                    topPadding = 0
                    orientation = LinearLayout.HORIZONTAL
                    weightSum = -1
                }
                BrandTheme.LES_JARDINS -> {
                    shortcutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                    shortcutWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                    // In portrait the row sits a little above the middle, 42% down; wide layouts
                    // centre it.
                    shortcutPercent = if (this.isWide) 0.5f else 0.42f
                    bottomPadding = 0
                    topPadding = 0
                    orientation = LinearLayout.HORIZONTAL
                    weightSum = -1
                }
                // Tiles fill the container. A wide layout makes a row with a sum of 2 and a tall
                // one a column with a sum of 3, so weights decide each tile's share.
                BrandTheme.LUIS_SILVA -> {
                    shortcutHeight = ViewGroup.LayoutParams.MATCH_PARENT
                    shortcutWidth = ViewGroup.LayoutParams.MATCH_PARENT
                    shortcutPercent = 0.5f
                    bottomPadding = 0
                    topPadding = 0
                    if (this.isWide) {
                        orientation = LinearLayout.HORIZONTAL
                        weightSum = 2
                    } else {
                        orientation = LinearLayout.VERTICAL
                        weightSum = 3
                    }
                }
                // Only the top padding, 80dp, is set. Orientation and weight sum keep their
                // VERTICAL and -1 defaults, so tiles stack and share space by their own weights.
                BrandTheme.MAISONS_DU_MONDE -> {
                    topPadding = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        80f,
                        this.context.resources.displayMetrics
                    ).toInt()
                    bottomPadding = 0
                    shortcutWidth = ViewGroup.LayoutParams.MATCH_PARENT
                    shortcutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                    shortcutPercent = 0.5f
                }
                BrandTheme.MECAZZA -> {
                    shortcutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                    shortcutWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                    shortcutPercent = 0.5f
                    bottomPadding = 0
                    topPadding = 0
                    orientation = LinearLayout.HORIZONTAL
                    weightSum = -1
                }
                BrandTheme.POLDEM_NOEME -> {
                    shortcutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                    shortcutWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                    shortcutPercent = 0.5f
                    bottomPadding = 0
                    topPadding = 0
                    orientation = LinearLayout.HORIZONTAL
                    weightSum = -1
                }
                BrandTheme.ROCHE_BOBOIS -> {
                    shortcutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                    shortcutWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                    shortcutPercent = 0.57f
                    bottomPadding = 0
                    topPadding = 0
                    orientation = LinearLayout.HORIZONTAL
                    weightSum = -1
                }
                // Same bottom anchoring as the classic theme, with 40dp of padding at each end.
                // The column keeps its VERTICAL default and a weight sum of at least 3.
                BrandTheme.STORY -> {
                    bottomPadding = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        40f,
                        this.context.resources.displayMetrics
                    ).toInt()
                    topPadding = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        40f,
                        this.context.resources.displayMetrics
                    ).toInt()
                    (this.shortcutContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                        topToTop = ConstraintLayout.LayoutParams.UNSET
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                    shortcutWidth = ViewGroup.LayoutParams.MATCH_PARENT
                    shortcutHeight = ViewGroup.LayoutParams.MATCH_PARENT
                    shortcutPercent = 0.5f
                    weightSum = kotlin.comparisons.maxOf(3, shortcutCount)
                }
                // A full-width row whose weight sum equals the tile count, so tiles of weight 1
                // each take an equal share. With no shortcuts the sum is 0, which LinearLayout
                // treats like -1.
                BrandTheme.STRESSLESS -> {
                    shortcutWidth = ViewGroup.LayoutParams.MATCH_PARENT
                    shortcutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                    shortcutPercent = 0.6f
                    bottomPadding = 0
                    topPadding = 0
                    orientation = LinearLayout.HORIZONTAL
                    weightSum = shortcutCount
                }
            }
            (this.shortcutsVerticalGuide.layoutParams as ConstraintLayout.LayoutParams).guidePercent = 0.5f
            (this.shortcutsHorizontalGuide.layoutParams as ConstraintLayout.LayoutParams).guidePercent = shortcutPercent

            // The chosen values are applied before any tile is added, so tiles are measured
            // against the final orientation, padding and weight sum.
            with(this.shortcutContainer) {
                setOrientation(orientation)
                setPadding(0, topPadding, 0, bottomPadding)
                layoutParams.width = shortcutWidth
                layoutParams.height = shortcutHeight
                setWeightSum(weightSum.toFloat())
            }

            // index counts up from 0 in shortcut order; one theme gives the tile at index 0 a
            // bigger layout and a title without underline.
            var index = 0
            for (shortcut in homePage.shortcuts) {
                this.shortcutContainer.addView(createShortcutView(controller, shortcut, inflater, this.shortcutContainer, index++, shortcutCount))
            }
        }
        return view
    }

    /**
     * Inflates one tile for a shortcut and returns it unattached for the caller to add. The theme
     * picks the item layout, the tile size and optional photo and title sizes. The tile then gets
     * a click handler and the shortcut's photo, title and subtitle, skipping any of these views
     * the chosen layout lacks.
     */
    private fun createShortcutView(homeController: HomeScreen, shortcut: HomePageShortcut, inflater: LayoutInflater, parent: ViewGroup, index: Int, shortcutCount: Int): View {
        // Has no initial value, so each theme branch below must assign it before the inflate.
        @LayoutRes var layoutId: Int
        val context = parent.context
        val metrics = context.resources.displayMetrics
        // Set only for the tiles after the first in one theme, whose titles get wrapped in
        // underline markup.
        var underline = false

        // Tile size defaults. A branch that sets 0 on the container's stacking axis leaves that
        // dimension to LinearLayout's weight distribution.
        var height = ViewGroup.LayoutParams.WRAP_CONTENT
        var width = ViewGroup.LayoutParams.WRAP_CONTENT

        // Null keeps the size from the item layout; only non-null values are written to the photo
        // or title view.
        var photoHeight: Int? = null
        var photoWidth: Int? = null

        var textWidth: Int? = null

        when (homeController.brand) {
            BrandTheme.CLASSIC -> {
                layoutId = R.layout.item_homepage_shortcut
                // Tablets zero the width and phones the height, leaving that dimension to the
                // container's weights.
                height = if (isTablet) ViewGroup.LayoutParams.WRAP_CONTENT else 0
                width = if (isTablet) 0 else ViewGroup.LayoutParams.WRAP_CONTENT

                // Crowded layouts shrink the photo. Landscape with more than 4 tiles, or portrait
                // with more than 3, scales it to 70%, so a 100px photo size becomes 70px with 4
                // tiles in portrait.
                val scale = if (isLandscape && shortcutCount > 4 || !isLandscape && shortcutCount > 3) {
                    0.7f
                } else {
                    1f
                }
                photoHeight = (resources.getDimensionPixelOffset(R.dimen.home_homepage_shortcut_photo_size) * scale).toInt()
                // When the wide-shortcut flag is on, the text width grows by half: 200px becomes
                // 300px.
                textWidth = resources.getDimensionPixelOffset(R.dimen.home_homepage_shortcut_width).let {
                    if (resources.getBoolean(R.bool.use_wide_home_shortcuts)) {
                        (it * 1.5).toInt()
                    } else {
                        it
                    }
                }
                if (isTablet) {
                    val activity : Activity = requireActivity()
                    val screenSize = Point()
                    // From API 30 on, the current window's bounds give the size; older releases
                    // read the default display through the deprecated getSize.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                        val windowMetrics = activity.windowManager.currentWindowMetrics
                        val windowInsets = windowMetrics.bounds
                        screenSize.x = windowInsets.width()
                        screenSize.y = windowInsets.height()
                    } else {
                        @Suppress("DEPRECATION") val display = activity.windowManager.defaultDisplay
                        display.getSize(screenSize)
                    }
                    // Shrink the text so that every shortcut fits across the screen
                    val horizontalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, metrics).toInt()
                    // Leaves a 16dp gap before each tile and after the last. A 1600px window with
                    // 4 tiles and 32px gaps gives (1600 - 160) / 4 = 360px, and the smaller of
                    // that and the resource width wins. shortcutCount is at least 1 here, since
                    // tiles are only built while looping over shortcuts.
                    val newMaxWidth = (screenSize.x - horizontalMargin * (shortcutCount + 1)) / shortcutCount
                    @Suppress("NAME_SHADOWING") textWidth = kotlin.math.min(newMaxWidth, textWidth!!)

                }
            }
            BrandTheme.BOBOCHIC -> {
                // The image-only tile is a 2:1 rectangle: at density 3, 280dp is 840px wide and
                // 420px tall.
                layoutId = R.layout.item_homepage_shortcut_image_only
                val widthDp = if (isLandscape) 400 else 280
                width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp.toFloat(), metrics).toInt()
                height = width / 2
            }
            BrandTheme.CUIR_CENTER -> {
                // Square tile: 180dp in landscape, 140dp otherwise.
                layoutId = R.layout.item_homepage_shortcut_image_only
                val heightDp = if (isLandscape) 180 else 140
                height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp.toFloat(), metrics).toInt()
                width = height
            }
            BrandTheme.HIGHPOINT -> {
                // Twice as wide as tall.
                layoutId = R.layout.item_homepage_shortcut_image_only
                val heightDp = if (isLandscape) 160 else 140
                height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp.toFloat(), metrics).toInt()
                width = height * 2
            }
            BrandTheme.LES_JARDINS -> {
                // Keeps the WRAP_CONTENT defaults, so the item layout decides the size.
                layoutId = R.layout.item_homepage_shortcut_lesjardins
            }
            BrandTheme.LUIS_SILVA -> {
                // Tablets get a taller photo, 220dp against 150dp. Phones fix the tile at 280dp
                // wide and zero its height for the container's weights; tablets zero the width
                // instead.
                layoutId = R.layout.item_homepage_shortcut_luissilva
                photoHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    if (isTablet) 220f else 150f,
                    metrics
                ).toInt()
                if (isTablet) {
                    width = 0
                } else {
                    height = 0
                    width = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        280f,
                        metrics
                    ).toInt()
                }
            }
            BrandTheme.MAISONS_DU_MONDE -> {
                // The first tile uses the big layout with a plain title; every later tile uses the
                // small layout with an underlined title.
                layoutId = if (index == 0) R.layout.item_homepage_shortcut_maisonsdumonde_big else R.layout.item_homepage_shortcut_maisonsdumonde_small
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                underline = index != 0
            }
            BrandTheme.MECAZZA -> {
                // Square tile, larger than the other square themes at 220dp or 180dp.
                layoutId = R.layout.item_homepage_shortcut_image_only
                val heightDp = if (isLandscape) 220 else 180
                height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp.toFloat(), metrics).toInt()
                width = height
            }
            BrandTheme.POLDEM_NOEME -> {
                layoutId = R.layout.item_homepage_shortcut_image_only
                val heightDp = if (isLandscape) 180 else 140
                height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp.toFloat(), metrics).toInt()
                width = height
            }
            BrandTheme.ROCHE_BOBOIS -> {
                layoutId = R.layout.item_homepage_shortcut_image_only
                val heightDp = if (isLandscape) 180 else 140
                height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp.toFloat(), metrics).toInt()
                width = height
            }
            BrandTheme.STORY -> {
                // The photo keeps the resource height; phones widen it with the wider resource,
                // tablets keep the layout's width. The text is 1.5 times the shortcut width
                // resource.
                layoutId = R.layout.item_homepage_shortcut_no_background
                height = 0
                width = ViewGroup.LayoutParams.WRAP_CONTENT

                photoHeight = resources.getDimensionPixelOffset(R.dimen.home_homepage_shortcut_photo_size)
                photoWidth  = if (!isTablet) {
                    resources.getDimensionPixelOffset(R.dimen.home_homepage_shortcut_photo_size_wider)
                } else null

                textWidth = (resources.getDimensionPixelOffset(R.dimen.home_homepage_shortcut_width) * 1.5).toInt()
            }
            BrandTheme.STRESSLESS -> {
                // Zero width lets the row's weights, summed to the tile count, size each tile.
                layoutId = R.layout.item_homepage_shortcut_stressless
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                width = 0
            }
        }
        // Inflated against the parent so the tile gets LinearLayout params, which are then
        // overwritten with the chosen size.
        val shortcutView = inflater.inflate(layoutId, parent, false)
        shortcutView.layoutParams.height = height
        shortcutView.layoutParams.width = width

        // Each lookup is nullable because not every item layout has every view; missing views are
        // skipped below.
        val image = shortcutView.findViewById<View>(R.id.item_homepage_shortcut_photo) as TalrerelImageView?
        val title = shortcutView.findViewById<View>(R.id.item_homepage_shortcut_title) as TextView?
        val subtitle = shortcutView.findViewById<View>(R.id.item_homepage_shortcut_subtitle) as TextView?
        val wrapper = shortcutView.findViewById<View>(R.id.item_homepage_shortcut_layout)
        // The click target is the inner wrapper when the layout has one, otherwise the whole tile.
        // The resource flag can also strip the wrapper's background.
        if (wrapper != null) {
            if (!context.resources.getBoolean(R.bool.enable_home_shortcut_background)) {
                wrapper.background = null
            }
            wrapper.setOnClickListener { this.homeController?.onShortcutClicked(shortcut) }
        } else {
            shortcutView.setOnClickListener { this.homeController?.onShortcutClicked(shortcut) }
        }
        val photo = shortcut.photo()
        if (image != null) {
            photoHeight?.let {
                image.layoutParams.height = it
            }
            photoWidth?.let {
                image.layoutParams.width = it
            }
            // Loads with the options for the shortcut's photo style. The companion fills one entry
            // per PhotoStyle value, so every style has an entry. Without a URL the image view is
            // set to GONE, so it takes no space.
            if(photo != null && photo.url() != null) {
                image.set(Glide.with(this)
                    .load(documentUrl(photo.asDocument()))
                    .apply(GLIDE_OPTIONS[shortcut.photoStyle]!!))

            } else {
                image.visibility = View.GONE
            }
        }
        if (title != null) {
            textWidth?.let {
                title.layoutParams.width = it
            }
            // An empty title hides the view. Otherwise the text is used as it is, or wrapped in
            // <u> tags when underline is set.
            val titleBuffer = StringBuilder(shortcut.title)
            if (titleBuffer.isEmpty()) {
                title.visibility = View.GONE
            } else {
                if (underline) {
                    titleBuffer.insert(0, "<u>").append("</u>")
                }
                val titleText = titleBuffer.toString()
                // The underline's markup is read as HTML.
                title.text = if (underline) HtmlCompat.fromHtml(titleText, HtmlCompat.FROM_HTML_MODE_LEGACY) else titleText
            }
        }
        // An empty subtitle hides its view instead of leaving blank space.
        if (subtitle != null) {
            val subtitle2Buffer = shortcut.subtitle
            if (subtitle2Buffer.isEmpty()) {
                subtitle.visibility = View.GONE
            } else {
                subtitle.text = subtitle2Buffer
            }
        }
        return shortcutView
    }

    companion object {
        /**
         * Background photo options: center crop at 75% of the target size, with an error
         * placeholder when loading fails.
         */
        val GLIDE_BACKGROUND_OPTIONS = glideOptions(PhotoStyle.CENTER_CROP).sizeMultiplier(0.75f).error(R.drawable.placeholder_photo_error)

        /**
         * Filled once when the companion is initialised: one entry per PhotoStyle, each with the
         * memoryFactor size multiplier. createShortcutView reads it by a shortcut's style.
         */
        val GLIDE_OPTIONS = HashMap<PhotoStyle, RequestOptions>()

        init {
            PhotoStyle.values().forEach {
                GLIDE_OPTIONS[it] = glideOptions(it).sizeMultiplier(ViewUtils2.memoryFactor)
            }
        }

        /** The home controller that hears the fragment's shortcut clicks, null while unbound. */
        @JvmStatic
        fun getShortcutListener(fragment: SlideHomepageFragment): HomeScreen? = fragment.homeController
    }
}
