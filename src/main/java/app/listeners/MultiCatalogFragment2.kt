/*
 * Catalog screen whose tabs follow its three item properties: setting an item to non-null adds its
 * tab, setting it to null removes the tab, and either way a current tab is picked if none is set.
 * selectedTabs stays sorted by descending ordinal. Changing the current tab chooses the slide
 * animation and asks every listener to show loading. Listeners are also told about tabs added or
 * removed and about filter changes. bindActivity works out the layout flags from resources.
 */
package app.listeners

import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import app.listeners.panel.Screen
import u5.CatalogScreen
import u5.CatalogSection
import u5.CatalogSection.BOOKMARKS
import u5.CatalogSection.CATALOG
import u5.CatalogSection.COLLECTION
import u5.CatalogSelectionListener
import kotlin.properties.Delegates

class MultiCatalogFragment2(params: Screen.NavigationEntry) :
    BaseConfiguratorFragment(params),
    CatalogScreen {
    private var wideLayout = false
    private var bottomDisplay = false

    private var sideMenuLayout = false

    private lateinit var filterText: String

    override fun isBottomDisplay(): Boolean = bottomDisplay


    val listenerSet = TabListeners()
    class TabListeners {
        val listeners: MutableSet<CatalogSelectionListener> = mutableSetOf()
    }

    val selectedTabs = mutableListOf<CatalogSection>()
    var currentTab: CatalogSection? by Delegates.observable<CatalogSection?>(null) { _, old, new ->
        if (old != new) {
            // A move to a higher ordinal slides left and any other move slides right. Null counts
            // as 0, so going from null to ordinal 2 picks the left pair, while clearing to null
            // picks the right pair.
            slideAnimation = if ((new?.ordinal ?: 0) > (old?.ordinal ?: 0)) {
                Pair(R.anim.slide_in_left_fast, R.anim.slide_out_left_fast)
            } else {
                Pair(R.anim.slide_in_right_fast, R.anim.slide_out_right_fast)
            }

            listenerSet.listeners.map { it.showInitialLoading() }
        }
    }

    /**
     * Max tab is first, min is last.
     * Note : Sorting is used when toggling tabs.
     * */
    val tabComparator = compareByDescending<CatalogSection> { it.ordinal }
    var slideAnimation: Pair<Int, Int> = Pair(R.anim.slide_in_right_fast, R.anim.slide_out_right_fast)


    fun addTab(section: CatalogSection) {
        // Duplicates are ignored, so bindActivity and the item observers can both call this.
        if (section in selectedTabs) return
        selectedTabs.apply {
            add(section)
            sortWith(tabComparator)
            listenerSet.listeners.forEach { it.showTabButtons(section, null) }
        }
    }

    private fun removeTab(section: CatalogSection) {
        if (!selectedTabs.remove(section)) return
        if (currentTab == section) {
            // Falls back to the remaining tab with the highest ordinal, or to null when none is
            // left, which makes isDisplayed() false.
            currentTab = selectedTabs.firstOrNull()
        }
        listenerSet.listeners.forEach { it.showTabButtons(null, section) }
    }

    var catalogTabItem by Delegates.observable<CatalogItem?>(null) { _, _, value ->
        val present = CATALOG in selectedTabs
        if (value == null && present) {
            removeTab(CATALOG)
        }
        else if (value != null && !present) {
            addTab(CATALOG)
        }
        // Only fills an empty current tab; a current tab that is already set is not switched.
        if (currentTab == null && value != null) {
            currentTab = CATALOG
        }
    }

    var collectionTabItem by Delegates.observable<CatalogItem?>(null) { _, _, value ->
        val present = COLLECTION in selectedTabs
        if (value == null && present) {
            removeTab(COLLECTION)
        }
        else if (value != null && !present) {
            addTab(COLLECTION)
        }
        if (currentTab == null && value != null) {
            currentTab = COLLECTION
        }
    }

    var bookmarksTabItem by Delegates.observable<CatalogItem?>(null) { _, _, value ->
        val present = BOOKMARKS in selectedTabs
        if (value == null && present) {
            removeTab(BOOKMARKS)
        }
        else if (value != null && !present) {
            addTab(BOOKMARKS)
        }
        if (currentTab == null && value != null) {
            currentTab = BOOKMARKS
        }
    }

    /** Shown while one of its tabs is current. */
    override fun isDisplayed(): Boolean = currentTab != null

    override fun isWideLayout(): Boolean {
        return wideLayout
    }

    override fun isSideMenuLayout(): Boolean = sideMenuLayout


    override fun bindActivity(activity: BaseActivity?) {
        // Must run first, because isMenuBottomUi() reads the activity stored here.
        super.bindActivity(activity)
        bottomDisplay =
            activity!!.resources.getBoolean(R.bool.configurator_catalog_bottom_display)
        // With menu bottom UI on and bottom display off, both flags are true. With bottom display
        // on, the layout is wide with no side menu. With both off, both flags are false.
        sideMenuLayout = isMenuBottomUi() && !bottomDisplay
        wideLayout = isMenuBottomUi() || bottomDisplay
        activity.resources.getDimensionPixelOffset(R.dimen.navigation_back_button_size)

        // Re-adds tabs for items that are already set; addTab skips any tab already listed.
        if (catalogTabItem != null) {
            addTab(CATALOG)
        }

        if (bookmarksTabItem != null) {
            addTab(BOOKMARKS)
        }

        if (collectionTabItem != null) {
            addTab(COLLECTION)
        }
    }

    override fun setFilterText(filterText: String) {
        this.filterText = filterText
        listenerSet.listeners.forEach {
            // Side menu implies wide, so this flag equals sideMenuLayout || bottomDisplay. For
            // example, menu bottom UI on with bottom display off gives true.
            it.updateSelection(this.filterText, sideMenuLayout && wideLayout || bottomDisplay)
        }
    }
}
