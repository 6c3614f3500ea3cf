package com.talrerel.quadenix.android.activities

import analytics.Analytics
import analytics.AnalyticsEvent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.drawer.DrawerAdapter
import app.drawer.menu.DrawerMenuItem
import app.navigation.DrawerListener
import app.recycler.RecyclerSetup
import app.configurator.ConfiguratorView
import app.configurator3.ConfiguratorDelegate
import app.errors.ErrorManager
import app.parameter.AppParameters
import app.listeners.CartController
import app.listeners.CatalogController
import app.listeners.DatasheetFragment2
import app.listeners.FavoritesFragment
import app.listeners.FurniturePhotosController
import app.listeners.InternalLinkFragment
import app.listeners.HomeFragment2
import app.listeners.MultiCatalogFragment2
import app.listeners.ProjectController
import app.listeners.RecapController
import app.listeners.SettingsController
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.activities.fragments.BookmarksFragment
import com.talrerel.quadenix.android.activities.fragments.SettingsFragment
import com.talrerel.quadenix.android.activities.fragments.projects.ProjectFragment
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import errors.ErrorBuilder
import sender.SenderControllerImpl
import app.ui.listeners.DispatchClickListener
import app.ui.listeners.SnackbarTask
import app.ui.listeners.SwitchClickListener
import com.google.android.material.snackbar.Snackbar
import com.talrerel.quadenix.android.TalrerelApplication
import com.talrerel.quadenix.android.casabianca.R
import screens.Screen
import views.MessageView
import app.listeners.panel.Screen.NavigationEntry as ControllerEntry
import app.listeners.panel.Screen.ScreenType
import app.listeners.panel.Screen as ControllerScreen
import storemode.StoreModeManager
import androidx.activity.result.ActivityResultLauncher
import java.io.File

/**
 * Base of the app's screens: R.layout.activity_base with its toolbar, its side drawer, the
 * content frame the screen inflates into, and the overlay, help and snackbar containers.
 */
open class BaseActivity : AppCompatActivity(), MessageView, DrawerListener {

    enum class NavigationIcon {
        BACK,
        DRAWER
    }

    /** What the toolbar shows for the screen in front. */
    class Behavior(val title: CharSequence?, val navigationIcon: NavigationIcon)

    /** Told of a click on the toolbar. */
    fun interface ClickListener {
        fun onClick(view: View)
    }

    /** The target of a click that the activity hands on. */
    fun interface Delegate {
        fun onClicked()
    }

    /** The drawer layout and the toolbar toggle that opens it. */
    class Drawer(@JvmField val layout: DrawerLayout, @JvmField val toggle: ActionBarDrawerToggle)

    class DrawerHolder(@JvmField val drawer: Drawer)

    inner class DrawerHelper(@JvmField val drawer: Drawer) {
        fun closeDrawer(animate: Boolean) {
            drawer.layout.closeDrawer(GravityCompat.START, animate)
        }

        /** Opens a closed drawer unless it is locked, closes an open one. */
        fun toggle() {
            if (drawer.layout.isDrawerOpen(GravityCompat.START)) {
                closeDrawer(true)
            } else if (!isDrawerLocked()) {
                drawer.layout.openDrawer(GravityCompat.START)
            }
        }
    }

    class ToolbarHelper(@JvmField val toolbar: Toolbar, @JvmField val drawerToggle: Drawer) {
        /** The drawer icon opens the drawer, the back icon goes back. */
        fun setNavigationIcon(icon: NavigationIcon) {
            drawerToggle.toggle.isDrawerIndicatorEnabled = icon == NavigationIcon.DRAWER
            drawerToggle.toggle.syncState()
        }

        fun show(behavior: Behavior) {
            toolbar.title = behavior.title
            setNavigationIcon(behavior.navigationIcon)
        }
    }

    private lateinit var drawerHelper: DrawerHelper
    private lateinit var toolbarHelper: ToolbarHelper
    private var closing = false
    private var stateSaved = false

    /** True while the screen reloads its content. */
    var isRefreshing = false

    /** True while the screen runs a task that must not be started twice. */
    var isBusy = false

    val isLargeScreen: Lazy<Boolean> = lazy { resources.getBoolean(R.bool.is_tablet) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        val layout = findViewById<DrawerLayout>(R.id.activity_base_drawer)!!
        val toolbar = findViewById<Toolbar>(R.id.activity_base_toolbar)!!
        val toggle = ActionBarDrawerToggle(this, layout, toolbar, R.string.app_name, R.string.close)
        layout.addDrawerListener(toggle)
        val drawer = Drawer(layout, toggle)
        drawerHelper = DrawerHelper(drawer)
        toolbarHelper = ToolbarHelper(toolbar, drawer)
        toolbarHelper.setNavigationIcon(if (hasDrawer()) NavigationIcon.DRAWER else NavigationIcon.BACK)
        if (!hasDrawer()) layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED) else setUpDrawerMenu(layout)
        toolbar.setNavigationOnClickListener(DispatchClickListener(toolbarHelper, this, 0))
        // Store modes with a side exit button close the whole app from any screen.
        findViewById<View>(R.id.activity_base_exit_button)!!.apply {
            visibility = if (StoreModeManager.getStoreMode(this@BaseActivity).sideExitButton) View.VISIBLE else View.GONE
            setOnClickListener(SwitchClickListener(this@BaseActivity, 0))
        }
        ConfiguratorDelegate.setReferences(this)
    }

    override fun onStart() {
        super.onStart()
        stateSaved = false
        screens.values.forEach { it.onStart() }
    }

    override fun onResume() {
        super.onResume()
        stateSaved = false
        screens.values.forEach { it.onResume() }
        ConfiguratorDelegate.setReferences(this)
    }

    /** A granted permission runs the action kept for its request (PermissionHelper.CALLBACKS). */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val action = app.permissions.PermissionHelper.CALLBACKS.remove(requestCode)?.get()
        if (grantResults.isNotEmpty() && grantResults.all { it == android.content.pm.PackageManager.PERMISSION_GRANTED }) action?.invoke()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        stateSaved = true
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        closing = true
        screens.values.forEach {
            it.detach()
            it.unbind()
        }
        screens.clear()
        ConfiguratorDelegate.clearReferences(this)
        super.onDestroy()
    }

    override fun finish() {
        closing = true
        super.finish()
    }

    /**
     * Back goes to the drawer's screens shown, which may handle it (isEnabled: the project details keep what was typed), then
     * closes an open drawer; else it goes to the screen shown, which may handle it (BaseFragment.onBackPressed).
     */
    override fun onBackPressed() {
        if (::drawerHelper.isInitialized && drawerHelper.drawer.layout.isDrawerOpen(GravityCompat.START)) {
            if (shownFragments(supportFragmentManager).none { it is BaseFragment<*> && it.isInDrawer() && it.isEnabled() }) drawerHelper.closeDrawer(true)
        } else if (supportFragmentManager.fragments.none { it is BaseFragment<*> && it.isVisible && it.onBackPressed() }) {
            super.onBackPressed()
        }
    }

    /** Shows the screen's fragment in the content frame, once: a recreated activity keeps its own. */
    protected fun showContent(savedInstanceState: Bundle?, fragment: () -> Fragment) {
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment()).commit()
        }
    }

    /**
     * The side menu (DrawerAdapter) in the drawer: the entries of [drawerMenuItems]. A screen shown
     * in the drawer covers the menu until the drawer closes.
     */
    private fun setUpDrawerMenu(layout: DrawerLayout) {
        val adapter = DrawerAdapter(this)
        adapter.listeners.add(this)
        RecyclerSetup.factory.createLinear(findViewById<RecyclerView>(R.id.activity_base_drawer_menu)!!, adapter, RecyclerView.VERTICAL).apply()
        adapter.setItems(drawerMenuItems().map { adapter.DrawerItem(it) })
        layout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                val shown = supportFragmentManager.findFragmentById(R.id.activity_base_drawer_container)
                if (shown != null && isStateSafe()) supportFragmentManager.beginTransaction().remove(shown).commit()
                findViewById<View>(R.id.activity_base_drawer_menu)!!.visibility = View.VISIBLE
            }
        })
    }

    /** The side menu's entries: the screens the app opens from anywhere, and the maker's website when set. */
    private fun drawerMenuItems(): List<DrawerMenuItem> = listOfNotNull(
        DrawerMenuItem(DrawerMenuItem.ItemType.SCREEN, R.drawable.ic_action_search, R.string.catalog, ControllerEntry.CATALOG_IN_ACTIVITY),
        DrawerMenuItem(DrawerMenuItem.ItemType.SCREEN, R.drawable.ic_visualization, R.string.projects, ControllerEntry.PROJECTS_IN_DRAWER),
        DrawerMenuItem(DrawerMenuItem.ItemType.SCREEN, R.drawable.ic_star_on, R.string.favorite, ControllerEntry.BOOKMARKS_IN_DRAWER),
        DrawerMenuItem(DrawerMenuItem.ItemType.SCREEN, R.drawable.ic_cart, R.string.cart, ControllerEntry.CART_IN_ACTIVITY),
        DrawerMenuItem(DrawerMenuItem.ItemType.SCREEN, R.drawable.ic_tag, R.string.settings, ControllerEntry.SETTINGS_IN_ACTIVITY),
        getString(R.string.showcase_website_url).takeIf { it.isNotBlank() }?.let {
            DrawerMenuItem(DrawerMenuItem.ItemType.WEB_LINK, R.drawable.ic_website_product, R.string.website, url = it)
        },
    )

    /** A side menu entry opens its screen (openTab), or its web page. */
    override fun onDrawerItemClick(item: DrawerMenuItem) {
        when (item.entry?.key()) {
            ScreenType.PROJECTS -> openTab(ConfiguratorView.Tab.PROJECTS)
            ScreenType.BOOKMARKS -> openTab(ConfiguratorView.Tab.BOOKMARKS)
            else -> {
                drawerHelper.closeDrawer(true)
                when (item.entry?.key()) {
                    ScreenType.CATALOG -> startActivity(CatalogActivity.newIntent(this, CatalogItem.createRoot()))
                    ScreenType.CART -> openTab(ConfiguratorView.Tab.CART)
                    ScreenType.SETTINGS -> openTab(ConfiguratorView.Tab.SETTINGS)
                    else -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.url)))
                }
            }
        }
    }

    /** Whether this screen has a side drawer. */
    open fun hasDrawer(): Boolean = false

    fun isDrawerLocked(): Boolean =
        drawerHelper.drawer.layout.getDrawerLockMode(GravityCompat.START) != DrawerLayout.LOCK_MODE_UNLOCKED

    /** Finishing or destroyed. */
    fun isClosing(): Boolean = closing || isFinishing

    /** The state was saved: fragment transactions would be lost. */
    fun isStateLost(): Boolean = stateSaved

    fun isStateSafe(): Boolean = !stateSaved && !isClosing()

    fun canShowDialog(): Boolean = isStateSafe()

    /** Tells the analytics which screen is shown. */
    fun setScreen(screen: Screen) {
        Analytics.track(
            AnalyticsEvent.EventData(AnalyticsEvent.EventSource.TALREREL, "screen_view").apply {
                texts["screen_name"] = screen.type.analyticsKey
            }
        )
    }

    /** The screen's behaviour shown in the toolbar. */
    override fun setBehavior(behavior: Behavior) = toolbarHelper.show(behavior)

    /** The container over the content, for full-screen panels. */
    fun overlayContainer(): ViewGroup = findViewById<ViewGroup>(R.id.activity_base_overlay_container)!!

    /** Shows a message at the bottom of the screen for the given Snackbar duration. */
    fun displayMessageWithDefaults(message: String, duration: Int) {
        runOnUiThread(SnackbarTask(this, message, duration, null, null, false))
    }

    override fun showError(error: ErrorManager.Error) {
        displayMessageWithDefaults(error.message, Snackbar.LENGTH_LONG)
    }

    // region MessageView: what the screens' fragments ask of their activity

    /** The screens (controllers) of this activity, one per navigation entry, made on demand. */
    private val screens = LinkedHashMap<ControllerEntry, ControllerScreen>()

    private val clickListeners = ArrayList<ClickListener>()

    /** Whether the screens put their menu at the bottom (R.bool.configurator_menu_bottom_ui). */
    var menuBottomUi: Boolean? = null

    override val layoutId: Int
        get() = R.layout.activity_base

    /** The index of the tab selected last (ConfiguratorView.Tab ordinal). */
    override var selectedIndex: Int = 0
        protected set

    override fun displayMessage(
        title: String,
        buttonTextResourceId: Int,
        message: String?,
        action: (() -> Unit)?,
        isRecoverable: Boolean,
    ) {
        // Without a button text resource, an action's label comes as the message.
        val label = if (buttonTextResourceId == 0 && action != null) message else null
        val text = if (message.isNullOrEmpty() || label != null) title else "$title\n$message"
        runOnUiThread(SnackbarTask(
            this, text, if (isRecoverable) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG,
            if (buttonTextResourceId != 0) getString(buttonTextResourceId) else label, action ?: {}, false,
        ))
    }

    override fun onDataLoaded(loadedData: Any) {
        isRefreshing = false
        setProgressVisible(false)
    }

    /** A click on a view goes to the click listeners; true when there is one. */
    override fun handleEvent(event: Any): Boolean {
        if (event !is View || clickListeners.isEmpty()) return false
        clickListeners.toList().forEach { it.onClick(event) }
        return true
    }

    override fun onEvent(event: Any) {
        handleEvent(event)
    }

    override fun addOnClickListener(listener: ClickListener) {
        clickListeners.add(listener)
    }

    override fun removeOnClickListener(listener: ClickListener) {
        clickListeners.remove(listener)
    }

    /** The fragments shown refresh the items of these tabs. */
    override fun showItems(vararg items: ConfiguratorView.Tab) {
        supportFragmentManager.fragments.filterIsInstance<BaseFragment<*>>().forEach { it.onRefresh(*items) }
    }

    /** Features hidden by the configurator: the fragments shown refresh the items of those tabs. */
    fun applyHiddenFeatures(vararg features: ConfiguratorView.Tab?) = showItems(*features.filterNotNull().toTypedArray())

    /** The cart changed (a quote was sent): the fragments shown refresh their items of that tab. */
    fun setCart(tab: ConfiguratorView.Tab) = showItems(tab)

    /** Shares the configurator's transaction screenshots; null where the activity shares none. */
    var screenshotLauncher: ActivityResultLauncher<File>? = null

    override fun setSubtitle(subtitle: CharSequence) {
        toolbarHelper.toolbar.subtitle = subtitle
    }

    override fun setDrawerBehavior(behavior: Behavior) {
        drawerHelper.drawer.layout.setDrawerTitle(GravityCompat.START, behavior.title)
    }

    override fun fragmentLoaded(fragment: Fragment) {
        setProgressVisible(false)
    }

    /** Enables the toolbar's menu item of that id. */
    override fun setItemEnabled(index: Int, enabled: Boolean) {
        toolbarHelper.toolbar.menu.findItem(index)?.isEnabled = enabled
    }

    override fun setProgressVisible(enabled: Boolean) {
        isRefreshing = enabled
    }

    /** The screen of [entry], made and bound to this activity the first time. */
    override fun bindViewModel(entry: ControllerEntry): ControllerScreen =
        screens.getOrPut(entry) {
            createScreen(entry).also {
                it.bindActivity(this)
                it.prepare()
            }
        }

    private fun createScreen(entry: ControllerEntry): ControllerScreen = when (entry.key()) {
        ScreenType.ALBUM -> FurniturePhotosController(entry)
        ScreenType.BARCODES -> InternalLinkFragment(entry)
        ScreenType.BOOKMARKS -> FavoritesFragment(entry)
        ScreenType.CART -> CartController(entry)
        ScreenType.CATALOG -> CatalogController(entry)
        ScreenType.DATASHEET -> DatasheetFragment2(entry)
        ScreenType.HOME -> HomeFragment2(entry)
        ScreenType.MULTI_CATALOG -> MultiCatalogFragment2(entry)
        ScreenType.PROJECTS -> ProjectController(entry)
        ScreenType.RECAP -> RecapController(entry)
        ScreenType.SENDER -> SenderControllerImpl(entry)
        ScreenType.SETTINGS -> SettingsController(entry)
        ScreenType.VISUALIZATION -> app.listeners.VisualizationController(entry)
        else -> throw IllegalArgumentException("No screen for $entry")
    }

    /**
     * A screen's help is offered once: the first call for an id (AppParameters' screen ids) turns
     * its flag off, so that later calls show nothing. The screens shown are asked in turn, until one
     * shows the help of that id.
     */
    override fun showShowcase(id: Any) {
        val screenId = id.toString()
        if (AppParameters.Helpers.isScreenEnabled(this, screenId)) {
            openScreen(screenId)
        }
    }

    /** The fragments of the manager and, after each, its own child fragments. */
    private fun shownFragments(manager: androidx.fragment.app.FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + shownFragments(it.childFragmentManager) }

    fun onError(error: ErrorBuilder.TalrerelError) = showError(error)

    /**
     * Opens the screen of a tab: the cart in its activity, the settings in this one, the projects
     * and bookmarks in the side drawer.
     */
    fun openTab(tab: ConfiguratorView.Tab) {
        selectedIndex = tab.ordinal
        when (tab) {
            ConfiguratorView.Tab.CART -> startActivity(CartActivity.newIntent(this))
            ConfiguratorView.Tab.SETTINGS ->
                showContent(null) { SettingsFragment.newInstance(ControllerEntry.SETTINGS_IN_ACTIVITY) }
            ConfiguratorView.Tab.PROJECTS -> showInDrawer(ProjectFragment.getNewInstance(ControllerEntry.PROJECTS_IN_DRAWER))
            ConfiguratorView.Tab.BOOKMARKS -> showInDrawer(BookmarksFragment.newInstance(BaseFragment.Mode.DRAWER))
            else -> Unit
        }
    }

    /** Selecting the tab already shown (the settings also in the 3D's side panel) refreshes it instead of opening it again. */
    fun selectTab(tab: ConfiguratorView.Tab) {
        val settingsShown = shownFragments(supportFragmentManager).filterIsInstance<SettingsFragment>()
        when {
            tab.ordinal == selectedIndex && isTabShown(tab) -> showItems(tab)
            tab == ConfiguratorView.Tab.SETTINGS && settingsShown.isNotEmpty() -> settingsShown.forEach { it.refresh(tab) }
            else -> openTab(tab)
        }
    }

    /** Whether the tab's screen is shown here: the cart never is, the drawer's screens only while the drawer shows them. */
    private fun isTabShown(tab: ConfiguratorView.Tab): Boolean = when (tab) {
        ConfiguratorView.Tab.CART -> false
        ConfiguratorView.Tab.PROJECTS, ConfiguratorView.Tab.BOOKMARKS ->
            drawerHelper.drawer.layout.isDrawerOpen(GravityCompat.START) &&
                supportFragmentManager.findFragmentById(R.id.activity_base_drawer_container) != null
        else -> supportFragmentManager.fragments.isNotEmpty()
    }

    private fun showInDrawer(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.activity_base_drawer_container, fragment).commit()
        findViewById<View>(R.id.activity_base_drawer_menu)!!.visibility = View.GONE
        drawerHelper.drawer.layout.openDrawer(GravityCompat.START)
    }

    /**
     * Opens the help screen of an id (AppParameters' screen ids) once: its flag turns off and the
     * screens shown are asked in turn (onShowcaseRequested: the home's introducing video or its
     * help). False when none opens it (no video).
     */
    fun openScreen(screenId: String): Boolean {
        AppParameters.Helpers.disableScreen(this, screenId)
        return shownFragments(supportFragmentManager).filterIsInstance<BaseFragment<*>>().any { it.onShowcaseRequested(screenId) }
    }

    // endregion

    companion object {
        @JvmStatic
        fun getDrawerHelper(activity: BaseActivity): DrawerHelper = activity.drawerHelper

        @JvmStatic
        fun storeModeManager(): StoreModeManager = TalrerelApplication.storeModeManager

        /**
         * Whether a screen showing tab reloads for a refresh of the given tabs: a refresh of no
         * tab in particular reloads every screen, and a screen of no tab reloads for any refresh.
         */
        @JvmStatic
        fun isRefreshNeeded(tab: ConfiguratorView.Tab?, vararg refreshables: ConfiguratorView.Tab): Boolean =
            tab == null || refreshables.isEmpty() || tab in refreshables

        @JvmStatic
        fun isRefresh(tab: ConfiguratorView.Tab?, vararg refreshables: ConfiguratorView.Tab) =
            isRefreshNeeded(tab, *refreshables)

        @JvmStatic
        fun refresh(tab: ConfiguratorView.Tab?, vararg refreshables: ConfiguratorView.Tab) =
            isRefreshNeeded(tab, *refreshables)

        @JvmStatic
        fun refreshTabs(tab: ConfiguratorView.Tab?, vararg refreshables: ConfiguratorView.Tab) =
            isRefreshNeeded(tab, *refreshables)

        @JvmStatic
        fun shouldRefresh(tab: ConfiguratorView.Tab?, vararg refreshables: ConfiguratorView.Tab) =
            isRefreshNeeded(tab, *refreshables)

        @JvmStatic
        fun request(tab: ConfiguratorView.Tab?, vararg refreshables: ConfiguratorView.Tab) =
            isRefreshNeeded(tab, *refreshables)
    }
}
