package app.configurator

import app.engine.Engine3d
import analytics.Analytics
import app.bookmark.BookmarkUseCase
import app.configurator2.ChooserScreen
import app.configurator2.ConfiguratorController
import app.configurator3.ConfiguratorDelegate
import app.core.AppPlatformSettings
import app.core.PlatformSettings
import app.datalayer.DataLayerRegistry
import app.errors.ErrorManager
import app.formatting.SurfaceFormatter
import app.project.persistence.ProjectManager
import app.project.persistence.ProjectOperations
import app.project.persistence.ProjectShareMode
import app.provider.ConfigurationFactory
import app.scene8.ScenePresenter
import com.talrerel.quadenix.android.TalrerelApplication
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.core.model.utils.parts.AutoApplyMode
import com.talrerel.quadenix.core.model.objects.runtime.Project
import config.CartConfiguration
import errors.ErrorHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import reporting.ErrorReporter

/**
 * The configurator's composition root, for code that is not handed its parts: the running
 * configurator (its controller, scene and project operations), the application's configurator view
 * (settings, dialogs, messages) and the error reporting. The application attaches the controller
 * at start; the controller's accessors throw IllegalStateException while none is attached.
 */
class AppContext private constructor() {

    private var attached: ConfiguratorController? = null
    private var projects: ProjectManager? = null
    private var platformSettings: PlatformSettings? = null

    /** Reports errors for the whole configurator. */
    val errorReporter = Reporter()

    /** Makes [controller] the running configurator and builds its project operations. */
    @Synchronized
    fun attach(controller: ConfiguratorController) {
        attached = controller
        projects = ProjectManager(controller)
    }

    /** Forgets [controller] if it is the running one; a newer controller stays attached. */
    @Synchronized
    fun detach(controller: ConfiguratorController) {
        if (attached === controller) {
            attached = null
            projects = null
        }
    }

    fun getController(): ConfiguratorController =
        attached ?: throw IllegalStateException("No configurator is attached")

    /** The configurator view, whose toolbox holds the data layer of the captures. */
    fun configurator(): ConfiguratorView = services()

    fun current(): ConfiguratorController = getController()

    /** Whether a configurator is attached, so that its scene can be read. */
    @Synchronized
    fun hasData(): Boolean = attached != null

    /** The running configurator's scene. */
    fun data(): ScenePresenter = getController().data()

    fun currentProject(): Project = data().projectState.project

    fun toolbox() = getController().toolbox

    fun getToolbox() = toolbox()

    fun screenshots() = getController().screenshots

    /** The application's configurator view: settings, dialogs, messages and files. */
    fun services(): ConfigurationFactory = ConfiguratorDelegate.getInstance(TalrerelApplication.application)

    fun getCurrent(): ConfiguratorView = services()

    fun getConfiguratorView(): ConfiguratorView = services()

    /** The view also finds the shades visible at a position. */
    fun getSensors(): ConfiguratorView = services()

    /** The platform's settings, read from the application's configurator view. */
    @Synchronized
    fun platform(): PlatformSettings =
        platformSettings ?: AppPlatformSettings(services()).also { platformSettings = it }

    fun getProjectOperations(): ProjectOperations =
        projects ?: throw IllegalStateException("No configurator is attached")

    fun projectOperations(): ProjectOperations = getProjectOperations()

    fun tracker(): Analytics.Tracker = Analytics.tracker()

    /** Redraws the configurator's view. */
    fun refresh() = services().refresh()

    /** Adds [listener] to every listener list of the running controller that it fits. */
    fun register(listener: Any) = getController().addListener(listener)

    fun unregister(listener: Any) = getController().removeListener(listener)

    /**
     * Reports an error: hands it to crash reporting when it is reportable, then shows it to the
     * user through the configurator view.
     */
    inner class Reporter : ErrorHandler, errors.ErrorReporter {
        override fun report(error: ErrorManager.Error) {
            (error as? ErrorReporter.Error)?.report()
            showError(error)
        }

        override fun showError(error: ErrorManager.Error) = services().showError(error)

        override fun show(error: ErrorManager.Error) = report(error)
    }

    /** Where the application's configurator view stands, and the thread it runs on. */
    inner class Status {
        fun mainScheduler(): Scheduler = AndroidSchedulers.mainThread()

        /** The 3D mode the application opens the configurator in. */
        fun getMode(): Mode3d = services().getMode3d()

        fun isDisplayed(): Boolean = services().isActive

        fun report(error: ErrorManager.Error) = errorReporter.report(error)

        /** Redraws the configurator's view, or launches the configurator when none is displayed. */
        fun refresh() = if (isDisplayed()) services().refresh() else services().launchConfigurator()
    }

    val status = Status()

    /** The part chooser of the running configurator: applies the items picked in its lists. */
    inner class Chooser {
        /** Puts [item] on its configuration, as far as [mode] reaches, when [apply]. */
        fun select(item: ChooserScreen.ChooserItem, apply: Boolean, mode: AutoApplyMode) {
            if (apply) getController().applyChooserItem(item.configurationId, item.item, null, null, mode)
        }
    }

    private val chooser = Chooser()

    fun getChooser(): Chooser = chooser

    /** The threads the configurator's work is observed on. */
    class SchedulerProvider {
        fun getUiScheduler(): Scheduler = AndroidSchedulers.mainThread()

        fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
    }

    private val schedulerProvider = SchedulerProvider()

    fun getSchedulerProvider(): SchedulerProvider = schedulerProvider

    fun schedulers(): SchedulerProvider = schedulerProvider

    /** Formats the surfaces of the projects' recaps, and groups recaps by project. */
    val surfaceFormatter: SurfaceFormatter by lazy { SurfaceFormatter() }

    /**
     * The configurator's parts as the application's screens reach them: the running configurator,
     * the configurator view and the error reporting.
     */
    class AppComponent internal constructor(private val context: AppContext) {
        /** The 3D engine: its renderer, input and scene. */
        val app: Engine3d get() = Engine3d

        fun getConfigurator(): ConfiguratorController = context.getController()

        fun configurator(): ConfiguratorController = context.getController()

        fun getConfiguratorView(): ConfiguratorView = context.services()

        fun getServices(): ConfiguratorView = context.services()

        /** The view also shows the errors of the configurator. */
        fun getController(): ConfiguratorView = context.services()

        fun errorReporter(): Reporter = context.errorReporter

        /** Where the running configurator's scene is read: check [AppContext.hasData] before [AppContext.data]. */
        fun getSceneState(): AppContext = context

        /** How projects are shared: by mail, quote form, cart... */
        fun shareMode(): ProjectShareMode = context.services().getShareMode()

        /** The thread the screens observe results on. */
        fun scheduler(): Scheduler = AndroidSchedulers.mainThread()

        fun getFormatter(): SurfaceFormatter = context.surfaceFormatter

        /** The recaps of the projects and the cart. */
        fun getRecapService(): app.recap.RecapService = recapService

        /** The cart's operations on the recaps. */
        fun getCartProvider(): app.cart.CartHelper = context.cartHelper

        /** The cart of the current catalogue, over the cart store. */
        fun cartService(): app.cart.CartService = context.cartService
    }

    /** The cart's operations on the recaps. */
    val cartHelper: app.cart.CartHelper by lazy { app.cart.CartHelper() }

    /** The configurations put in the cart. */
    val cartStore: app.cart.CartStore by lazy { app.cart.CartStore() }

    val cartService: app.cart.CartService by lazy { app.cart.CartServiceImpl(cartStore) }

    /** Formats the recaps' surfaces and prices for the sender's documents. */
    val recapFormatter: recap.SurfaceFormatterImpl by lazy { recap.SurfaceFormatterImpl() }

    /** The products' data the sender's documents list. */
    val productDataSource: products.ProductDataSource by lazy { products.ProductDataSourceImpl() }

    companion object {
        @JvmField
        val instance = AppContext()

        @JvmField
        val component = AppComponent(instance)

        @JvmField
        val appComponent = component

        /** How projects are shared: by mail, quote form, cart... */
        fun shareMode(): ProjectShareMode = instance.services().getShareMode()

        fun getStatus(): Status = instance.status

        fun appComponent(): AppComponent = component

        /** The recaps of the projects and the cart. */
        val recapService: app.recap.RecapService by lazy { app.recap.RecapServiceImpl() }

        /** The application's parts, as the screens reach them. */
        val current: AppComponent
            get() = component

        /** Whether the application is online, from the configurator view. */
        fun connectivity(): ConfiguratorView = instance.services()

        /** The running configurator, as the 3D engine's owner. */
        fun engine(): ConfiguratorController = instance.getController()

        fun formatter(): SurfaceFormatter = instance.surfaceFormatter

        /** Groups recaps by project. */
        fun recapHelper(): SurfaceFormatter = instance.surfaceFormatter

        fun surfaceFormatter(): recap.SurfaceFormatterImpl = instance.recapFormatter

        fun productInfo(): products.ProductDataSource = instance.productDataSource

        fun cart(): app.cart.CartStore = instance.cartStore

        /** The bookmarks use case, as the bookmark screens reach it. */
        val bookmarks: Any
            get() = app.configurator.AppComponent.bookmarks()

        fun bookmarkSource(): BookmarkUseCase = app.configurator.AppComponent.bookmarks() as BookmarkUseCase

        /** The running configurator, which loads the projects. */
        fun data(): ConfiguratorController = instance.getController()

        /** The cart works by the share mode. */
        fun getCartMode(): ProjectShareMode = shareMode()

        /** The cart's configuration: the web address of the current catalogue's cart. */
        fun getConfiguration(): Any =
            CartConfiguration(DataLayerRegistry.getInstance().getCurrentCatalog(false)?.cartUrl())

        @JvmStatic
        fun getInstance(): AppContext = instance

        @JvmStatic
        fun get(): AppContext = instance

        fun controller(): ConfiguratorController = instance.getController()

        fun mainController(): ConfiguratorController = instance.getController()

        fun configurator(): ConfiguratorController = instance.getController()

        fun getConfigurator(): ConfiguratorController = instance.getController()

        fun current(): ConfiguratorController = instance.getController()

        /** The application's configurator view, which shows dialogs and knows when it is ready. */
        fun ui(): ConfigurationFactory = instance.services()

        fun settings(): ConfiguratorView = instance.services()

        fun services(): ConfiguratorView = instance.services()

        val errorReporter: Reporter
            get() = instance.errorReporter

        fun errorReporter(): Reporter = instance.errorReporter

        fun errorHandler(): ErrorHandler = instance.errorReporter
    }
}
