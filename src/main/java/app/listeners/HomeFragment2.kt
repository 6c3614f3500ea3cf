/*
 * Drives a home screen: it binds two action buttons against the current catalog, loads slides from
 * two caches, and relays slide selection, shortcut taps and photo-point changes among registered
 * slide views and image viewers. Most callbacks return early until bindSlides has run once,
 * directly or through init, and set ready. Slide loading and shortcut navigation are Rx
 * subscriptions held in one registry keyed by ContentSource, and detach disposes them. The two
 * button bindings live in HomeData and round-trip through a Bundle under prefixed keys. The brand
 * theme is resolved once from integer resources and then cached.
 */
package app.listeners

import android.Manifest
import android.content.Context
import android.os.Bundle
import androidx.core.app.ActivityCompat
import analytics.Analytics
import app.analytics.AnalyticsManager
import app.cache.DataCache
import app.configurator4.ConfigurationLoader
import app.configurator4.ConfiguratorLauncher
import app.configurator4.DisposableRegistry
import app.datalayer.DataLayerRegistry
import kotlin.Pair as Pair2
import app.database.tables.HomepageCache
import app.database.tables.TagLinkCache as TrendCache
import errors.ErrorBuilder.ErrorFactory
import app.listeners.panel.HomeScreen
import app.listeners.panel.HomeScreen.BrandTheme
import app.listeners.panel.HomeScreen.HomeData
import app.listeners.panel.HomeScreen.SlideBinding
import app.listeners.panel.HomeScreen.SlideBindingType
import app.listeners.panel.HomeSlideListener
import app.listeners.panel.Screen
import app.parameter.AppParameters
import app.permissions.PermissionHelper
import app.scene8.ProjectState
import app.storage.AppStorage
import app.ui.CallbackConsumer
import app.ui.ConfigurationConsumer
import app.ui.ConfigurationLoadHandler
import app.ui.FlavorStrings
import app.ui.NameFormatter
import app.ui2.PhotoPointViewer
import com.talrerel.quadenix.android.activities.BarcodeLauncher
import com.talrerel.quadenix.android.activities.CatalogActivity
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.activities.fragments.home.HomeSlideGridFragment.SlideType
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Company
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.HomePageShortcut
import com.talrerel.quadenix.core.model.objects.server.HomePageShortcut.ShortcutType.*
import com.talrerel.quadenix.core.model.objects.server.HomeSlide
import com.talrerel.quadenix.core.model.objects.server.PhotoPointOfInformation
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.ref.SoftReference
import java.util.HashSet
import java.util.LinkedHashMap

internal class HomeFragment2(entry: Screen.NavigationEntry) : BaseConfiguratorFragment(entry), HomeScreen {
    /**
     * Keys for the subscription registry: TRENDS holds the slide loading started in onStart, and
     * SHORTCUT the catalog navigation started by a category shortcut, so both category shortcut
     * kinds share one slot.
     */
    enum class ContentSource {
        TRENDS, SHORTCUT
    }

    /**
     * Shared screen state handed out by data(): the two button bindings, the loaded slides and the
     * selected slide.
     */
    private val data = HomeData()
    private val subscriptions = DisposableRegistry()
    /**
     * Last photo point passed to updatePhotoPoint, possibly null; addImage replays it to each
     * viewer that registers later.
     */
    private var photoPoint: PhotoPointOfInformation? = null
    /**
     * Registered slide views; being a set, registering the same view twice keeps one entry, so it
     * is notified once.
     */
    private val views = HashSet<HomeSlideListener>()
    private val images = HashSet<PhotoPointViewer>()
    /**
     * Cache for brand; once set it is returned as is and never recomputed.
     */
    private var _brandTheme: BrandTheme? = null
    override val brand: BrandTheme
        get() {
            if (_brandTheme == null) {
                // The first access needs an attached activity, because its resources decide the
                // theme.
                val activity = baseActivity!!
                val brands = LinkedHashMap<Int, BrandTheme>()
                brands[R.integer.homepage_style_classic] = BrandTheme.CLASSIC
                brands[R.integer.homepage_style_bobochic] = BrandTheme.BOBOCHIC
                brands[R.integer.homepage_style_cuircenter] = BrandTheme.CUIR_CENTER
                brands[R.integer.homepage_style_highpoint] = BrandTheme.HIGHPOINT
                brands[R.integer.homepage_style_lesjardins] = BrandTheme.LES_JARDINS
                brands[R.integer.homepage_style_luissilva] = BrandTheme.LUIS_SILVA
                brands[R.integer.homepage_style_maisonsdumonde] = BrandTheme.MAISONS_DU_MONDE
                brands[R.integer.homepage_style_mecazza] = BrandTheme.MECAZZA
                brands[R.integer.homepage_style_poldemnoeme] = BrandTheme.POLDEM_NOEME
                brands[R.integer.homepage_style_rochebobois] = BrandTheme.ROCHE_BOBOIS
                brands[R.integer.homepage_style_story] = BrandTheme.STORY
                brands[R.integer.homepage_style_stressless] = BrandTheme.STRESSLESS
                val resources = activity.resources
                // Worked case: if homepage_style_value resolves to the same integer as
                // homepage_style_story, the remapped map yields STORY; if no brand resource
                // matches, CLASSIC is used. Should two brand resources share one integer, mapKeys
                // keeps the later entry in the order listed above.
                val styleValue = resources.getInteger(R.integer.homepage_style_value)
                // each brand resource holds a style value to compare with the configured one
                _brandTheme = brands.mapKeys { resources.getInteger(it.key) }[styleValue] ?: BrandTheme.CLASSIC
            }
            return _brandTheme!!
        }

    // tells the slide views that the slides finished loading
    private fun notifySlidesLoaded() {
        // Does nothing before the first binding.
        if (ready) {
            for (view in views) {
                view.onSlidesLoaded()
            }
        }
    }

    /**
     * Stores the photo point and pushes it to every image viewer except the one that raised it; a
     * null source reaches all viewers, which is how selection, catalog and shortcut changes clear
     * it with (null, null).
     */
    override fun updatePhotoPoint(
        source: PhotoPointViewer?, photoPoint: PhotoPointOfInformation?,
    ) {
        if (!ready) {
            return
        }
        // remember the photo point to replay it on images initialization
        this.photoPoint = photoPoint
        // replay it for all previous viewers
        for (image in images) {
            // avoid replacing it not to hit that same viewer again with its own target
            if (source == null || image != source) {
                image.showPhotoPoint(photoPoint)
            }
        }
    }

    /**
     * Opens the catalog activity on the given furniture, labelled with the flavored home string;
     * ignored before the first binding.
     */
    override fun openFurniture(furniture: Furniture) {
        if (ready) {
            val activity = baseActivity!!
            activity.startActivity(
                CatalogActivity.createIntent(
                    activity,
                    CatalogItem.fromFurniture(
                        furniture, FlavorStrings.getActivityString(this, R.string.home)
                    )
                )
            )
        }
    }

    override fun onFurnitureRemoved(furniture: Furniture) {
        if (!ready) {
            return
        }
        val activity = baseActivity!!
        // One error path serves both the load handler and the callback consumer: the error carries
        // the furniture before the activity shows it.
        val onError = { throwable: Throwable ->
            val reporter = ErrorFactory.fromThrowable(throwable)
            reporter.withFurniture(furniture)
            baseActivity!!.showError(reporter.error)
        }
        // Reads the furniture's configuration by id, with this screen's registry passed in, and
        // hands it to a consumer that opens it with the VISUALIZE action.
        ConfigurationLoader.readConfiguration(
            furniture.id(), null, this.subscriptions,
            ConfigurationConsumer(
                activity, CatalogItem.Action.VISUALIZE,
                ConfigurationLoadHandler(subscriptions, onError), null, 0
            ), CallbackConsumer(onError, 0)
        )
    }

    /**
     * Writes both button bindings into the bundle under prefixed keys; saveState reads the same
     * keys back, so the key strings must stay identical in both methods.
     */
    override fun restoreState(out: Bundle) {
        super.restoreState(out)
        out.putSerializable(prefixKey("PRIMARY_BINDING_KEY"), data.leftBinding)
        out.putSerializable(prefixKey("SECONDARY_BINDING_KEY"), data.rightBinding)
    }

    /**
     * The first call, from init or from a view, sets the opening mode, binds both buttons against
     * the current catalog and sets ready, which every ready-guarded callback waits for; later
     * calls only register the view.
     */
    override fun bindSlides(myView: HomeSlideListener?) {
        // first binding of the fragment
        if (!ready) {
            openingMode = BaseFragment.OpeningMode.NORMAL
            val catalog = DataLayerRegistry.getCatalogs().getCurrent(true)
            bindPrimaryButton(data.leftBinding, baseActivity!!, catalog)
            bindSecondaryButton(data.rightBinding, baseActivity!!, catalog)
            ready = true
        }
        // register the new slide view if needed
        if (myView != null) {
            views.add(myView)
        }
    }

    /**
     * Also drops the view from the image set when it is a PhotoPointViewer; unlike bindSlides this
     * works before the first binding.
     */
    override fun unbindSlides(myView: HomeSlideListener?) {
        if (myView != null) {
            views.remove(myView)
        }
        (myView as? PhotoPointViewer)?.let { images.remove(it) }
    }

    /**
     * Dispatches a shortcut tap by its type; a null shortcut instead clears the photo point on all
     * viewers.
     */
    override fun handleShortcut(shortcut: HomePageShortcut?) {
        if (!ready) {
            return
        }
        if (shortcut != null) {
            when (shortcut.type()) {
                NEXT_PAGE -> for (view in views) {
                    view.onNextPageRequested()
                }

                QR_CODES -> {
                    val activity = baseActivity!!
                    val launcher: () -> Unit = BarcodeLauncher(activity)
                    val callbacks = PermissionHelper.CALLBACKS
                    // Clears any launcher left by an earlier request under this request code
                    // before deciding what to do.
                    callbacks.remove(1563)
                    var granted = false
                    // With camera permission already granted the scanner launches at once;
                    // otherwise the launcher is stored in the shared callback map under the same
                    // code passed to requestPermissions.
                    if (PermissionHelper.hasPermission(activity, Manifest.permission.CAMERA)) {
                        granted = true
                    } else {
                        // keep the launcher until the permission result comes back
                        callbacks[1563] = SoftReference(launcher)
                        ActivityCompat.requestPermissions(
                            activity, arrayOf(Manifest.permission.CAMERA), 1563
                        )
                    }
                    if (granted) {
                        launcher.invoke()
                    }
                }

                // Does nothing when the whitepage flag resource is false.
                WHITEPAGE -> if (getBooleanRes(R.bool.enable_whitepage)) {
                    val state = ProjectState()
                    state.setLoadMode(ProjectState.ProjectLoadMode.CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS)
                    state.visualizationMode = Mode3d.WHITEPAGE_CAMERA
                    ConfiguratorLauncher.loadIntoViewer(state)
                }

                AR -> {
                    // Falls back to plain viewer mode when AR is unavailable.
                    val mode = if (ModelConfiguration.isARAvailable) Mode3d.AR else Mode3d.VIEWER
                    val state = ProjectState()
                    state.setLoadMode(ProjectState.ProjectLoadMode.CLEAN_LOAD_PROJECT_WITH_TRANSFORMATIONS)
                    state.visualizationMode = mode
                    ConfiguratorLauncher.loadIntoViewer(state)
                }

                EXTERNAL_CATEGORY -> {
                    // track event
                    AnalyticsManager.trackShortcut(shortcut)
                    // open target
                    subscriptions.replace(ContentSource.SHORTCUT) {
                        val activity = baseActivity!!
                        val target = shortcut.targetReference()
                        // The target reference goes through toRoot before CatalogItem loads it in
                        // HOME_SHORTCUT mode; success opens the catalog activity on the item, and
                        // failure shows the error.
                        return@replace CatalogItem.loadItem(
                            activity,
                            Single.just(target).map(toRoot(target)), CatalogItem.Mode.HOME_SHORTCUT
                        )
                            .subscribe(
                                { item ->
                                    val current = baseActivity!!
                                    // The activity is read again when the item arrives, not taken
                                    // from the one captured before loading.
                                    current.startActivity(CatalogActivity.createIntent(current, item))
                                },
                                { e ->
                                    baseActivity!!.showError(
                                        ErrorFactory.fromThrowable(e).error
                                    )
                                }
                            )
                    }
                }

                CATEGORY -> {
                    // track event
                    AnalyticsManager.trackShortcut(shortcut)
                    // open target
                    subscriptions.replace(ContentSource.SHORTCUT) {
                        // Besides the shortcut tracking above, the target id is also reported to
                        // Analytics when the subscription is built.
                        Analytics.getInstance().trackTarget(shortcut.targetId())
                        return@replace CatalogItem.loadById(
                            baseActivity!!, shortcut.targetId(),
                            CatalogItem.Mode.HOME_SHORTCUT
                        ).subscribe(
                            { item ->
                                val current = baseActivity!!
                                current.startActivity(CatalogActivity.createIntent(current, item))
                            },
                            { e ->
                                baseActivity!!.showError(
                                    ErrorFactory.fromThrowable(e).error
                                )
                            }
                        )
                    }
                }

                // Opens the parametric configurator on the target id with a clean config load;
                // errors are shown on the activity.
                FURNITURE -> ConfiguratorLauncher.openParametric(
                    subscriptions, shortcut.targetId(),
                    null, ProjectState.ProjectLoadMode.CLEAN_LOAD_CONFIG,
                    { e -> baseActivity!!.showError(ErrorFactory.fromThrowable(e).error) }
                )

                else -> throw kotlin.IllegalArgumentException(
                    "Unsupported shortcut type : " + shortcut.type()
                )
            }
        } else {
            updatePhotoPoint(null, null)
        }
    }

    /**
     * Clears the photo point, then calls onSlideClicked on every registered view.
     */
    override fun onCatalogsLoaded() {
        if (!ready) {
            return
        }

        updatePhotoPoint(null, null)
        for (view in views) {
            view.onSlideClicked()
        }
    }

    /**
     * Records the selection in the shared data and tells every other view to update with the slide
     * type; the source view is skipped because it made the change. A shown photo point is then
     * cleared.
     */
    override fun onSlideSelected(
        source: HomeSlideListener?, slide: HomeSlide?, type: SlideType,
    ) {
        if (!ready) {
            return
        }

        // propagate to other views
        data.selectedSlide = slide
        for (myView in views) {
            if (myView != source) {
                myView.onSlideUpdated(type)
            }
        }

        if (photoPoint != null) {
            updatePhotoPoint(null, null)
        }
    }

    override fun data(): HomeData = data

    /**
     * Runs only the first-binding part of bindSlides, with no view to register.
     */
    override fun init() {
        bindSlides(null)
    }

    override fun detach() {
        // Disposes every subscription in the registry, including slide loading and shortcut
        // navigation.
        subscriptions.disposeAll()
    }

    override fun onStart() {
        if (!ready) {
            return
        }

        // trends
        if (data.slides.size <= 0) {
            // Loads only while the slide list is empty, so a restart with slides already present
            // keeps them and starts nothing.
            subscriptions.replace(ContentSource.TRENDS) {
                val trends = AppStorage.instance!!.cache.get(DataCache.CacheType.TRENDS) as TrendCache
                // Both caches are read on io threads and merged, so slides from the two sources
                // can interleave in arrival order; each slide is appended on the main thread, an
                // error hands off to onLoadError, and completion announces the load to the views.
                val trendSlides = Flowable.create(trends::loadAll, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .onBackpressureBuffer()
                    .cast(HomeSlide::class.java)
                val homepages = AppStorage.instance!!.cache.get(DataCache.CacheType.HOMEPAGES) as HomepageCache
                return@replace trendSlides.mergeWith(
                    Flowable.create(homepages::loadAll, BackpressureStrategy.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .cast(HomeSlide::class.java)
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { slide -> data.slides.add(slide) },
                        { onLoadError() },
                        { notifySlidesLoaded() }
                    )
            }
        }
    }

    override fun onLoadError() {
        if (!ready) {
            return
        }
        // Fallback chain: if the video screen is enabled but openScreen refuses it, the screen is
        // disabled and the method recurses, and the second pass finds video disabled and tries the
        // catalog screen. If neither screen is enabled, nothing opens.
        if (AppParameters.Helpers.isScreenEnabled(baseActivity!!, "HOME_SCREEN_VIDEO_ID")) {
            // when the video screen cannot be opened, disable it and fall back to the next one
            if (!baseActivity!!.openScreen("HOME_SCREEN_VIDEO_ID")) {
                AppParameters.Helpers.disableScreen(baseActivity!!, "HOME_SCREEN_VIDEO_ID")
                onLoadError()
            }
        } else if (AppParameters.Helpers.isScreenEnabled(baseActivity!!, "HOME_SCREEN_CATALOG_ID")) {
            baseActivity!!.openScreen("HOME_SCREEN_CATALOG_ID")
        }
    }

    /**
     * Works even before the first binding; the new viewer at once shows the current photo point,
     * null included, so it matches the others.
     */
    override fun addImage(image: PhotoPointViewer) {
        images.add(image)
        image.showPhotoPoint(photoPoint)
    }

    override fun removeImage(image: PhotoPointViewer) {
        images.remove(image)
    }

    /**
     * Restores the two bindings in place with copyFrom, keeping the same HomeData objects; when a
     * bundle is given, the casts need both entries to be present.
     */
    override fun saveState(state: Bundle?) {
        super.saveState(state)
        if (state != null) {
            data.leftBinding.copyFrom(
                state.getSerializable(prefixKey("PRIMARY_BINDING_KEY")) as SlideBinding
            )
            data.rightBinding.copyFrom(
                state.getSerializable(prefixKey("SECONDARY_BINDING_KEY")) as SlideBinding
            )
        }
    }

    companion object {
        /** Tells the slide views the slides are loaded, as the Java tasks built for the screen do. */
        @JvmStatic
        fun notifyViews(controller: HomeFragment2) = controller.notifySlidesLoaded()

        /**
         * Fills a binding from a category id: the category, throwing when it is unknown, then its
         * catalog, then the company from the first row matched on the categories foreign key, or
         * null when there is none, and finally a display title. use closes the cursor.
         */
        fun bindCategory(
            context: Context, binding: SlideBinding, categoryId: Long,
        ) {
            val category = DataLayerRegistry.getCategories().getById(categoryId)
                ?: throw IllegalArgumentException("Bound category cannot be retrieved : $categoryId")

            binding.category = category
            binding.catalog = DataLayerRegistry.getCatalogs().getByCategoryId(category.id())
            // get the company
            binding.company = AppStorage.getCompanyTable().queryByForeignKey(
                Pair2("categories", category.id())
            ).use { cursor ->
                if (cursor.moveToNext()) Company(
                    cursor.getLong(0), cursor.getString(1)
                ) else null
            }
            binding.title = NameFormatter.categoryDisplayName(context, category)
        }

        /**
         * Always resets first, so a hidden button ends with an empty binding. With no current
         * catalog the result is CATALOGS. With catalog display it is SPRINGBOARD. Otherwise a
         * primary binding gives BOUND_CATEGORY, then MAIN_CATEGORIES if the version shows them,
         * else CATALOGS.
         */
        private fun bindPrimaryButton(
            binding: SlideBinding, context: Context, current: Catalog?,
        ) {
            binding.reset()
            if (!DataLayerRegistry.getVersion().getHomeSettings().displayPrimaryButton
                || !context.resources.getBoolean(R.bool.allow_home_primary_button)
            ) {
                return
            }

            if (current == null) {
                binding.bindingType = SlideBindingType.CATALOGS
                binding.title = FlavorStrings.getFlavorString(context, R.string.catalog)
            } else {
                if (CatalogItem.isDisplayedAsCatalogs(context)) {
                    binding.bindingType = SlideBindingType.SPRINGBOARD
                    // if there is a primary binding, use it, else show the full catalog
                    if (current.hasPrimaryBinding()) {
                        // bindCategory sets the catalog from the bound category, not from current.
                        bindCategory(context, binding, current.primaryBinding())
                    } else {
                        binding.catalog = current
                        binding.company = AppStorage.getCompanyTable().findCompany(current)
                        binding.title = FlavorStrings.getFlavorString(context, R.string.catalog)
                    }
                } else if (current.hasPrimaryBinding()) {
                    binding.bindingType = SlideBindingType.BOUND_CATEGORY
                    // display the bound category
                    bindCategory(context, binding, current.primaryBinding())
                } else if (DataLayerRegistry.getVersion().showsMainCategories()) {
                    binding.bindingType = SlideBindingType.MAIN_CATEGORIES
                    // set the whole catalog
                    binding.catalog = current
                    binding.company = AppStorage.getCompanyTable().findCompany(current)
                    binding.title = FlavorStrings.getFlavorString(context, R.string.catalog)
                } else {
                    binding.bindingType = SlideBindingType.CATALOGS
                    binding.title = FlavorStrings.getFlavorString(context, R.string.catalog)
                }
            }
        }

        /**
         * Resets, returns when hidden, then shows the bound secondary category when the catalog
         * has one, otherwise the slides titled with the trends string; a null catalog lands in the
         * slides case.
         */
        private fun bindSecondaryButton(
            binding: SlideBinding, context: Context, current: Catalog?,
        ) {
            binding.reset()
            if (!DataLayerRegistry.getVersion().getHomeSettings().displaySecondaryButton
                || !context.resources.getBoolean(R.bool.allow_home_secondary_button)
            ) {
                return
            }

            if (current != null && current.hasSecondaryBinding()) {
                // display the bound category
                binding.bindingType = SlideBindingType.BOUND_CATEGORY
                bindCategory(context, binding, current.secondaryBinding())
            } else {
                binding.bindingType = SlideBindingType.SLIDES
                binding.title = FlavorStrings.getFlavorString(context, R.string.trends)
            }
        }
    }
}
