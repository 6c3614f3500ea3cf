/*
 * Maps the controller's current tab to a new CatalogFragment, hands that fragment to
 * CatalogChildTransaction through the fragment's childFragmentTransaction, and then updates the
 * tab buttons' activated state.
 */
package app.catalog.ui

import app.listeners.MultiCatalogFragment2
import app.listeners.panel.Screen
import u5.CatalogSection
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogFragment
import com.talrerel.quadenix.android.activities.fragments.catalog.MultiCatalogFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelButton

/** Shows the catalog fragment of the controller's current tab and activates the matching tab button. */
class TabSwitchAction(
    private val fragment: MultiCatalogFragment, private val animated: Boolean
) : (MultiCatalogViewHolder, MultiCatalogFragment2) -> Unit {

    override fun invoke(v: MultiCatalogViewHolder, mcf: MultiCatalogFragment2) {
        // Each tab builds its fragment at index 0 inside that tab's container item, which must be
        // non-null or !! throws; any other section yields null, which empties the catalog
        // container.
        when (mcf.currentTab) {
            CatalogSection.BOOKMARKS -> CatalogFragment.newInstance(
                index = 0,
                entry = Screen.NavigationEntry.BOOKMARKS_IN_VISUALIZATION,
                animated = true,
                container = mcf.bookmarksTabItem!!
            )

            CatalogSection.CATALOG -> {
                // The datasheet target of the multi catalog opens the catalog as a datasheet;
                // every other target uses the plain catalog entry.
                val entry = when (fragment.targetController) {
                    Screen.NavigationEntry.MULTI_CATALOG_DATASHEET_IN_VISUALIZATION ->
                        Screen.NavigationEntry.CATALOG_DATASHEET_IN_VISUALIZATION

                    else -> Screen.NavigationEntry.CATALOG_IN_VISUALIZATION
                }
                // Opening is animated unless the view was full width and the reset-on-open flag is
                // true; for example, full width with the flag true gives false.
                val animateOpening = !fragment.isFullWidth ||
                    v.resources.getBoolean(R.bool.configurator_catalog_reset_catalog_tab_on_open).not()
                // isFullWidth is read above before this reset, so a full-width state affects only
                // this one opening.
                fragment.isFullWidth = false
                CatalogFragment.newInstance(
                    index = 0,
                    entry = entry,
                    animated = animateOpening,
                    container = mcf.catalogTabItem!!
                )
            }

            // Only two targets have a collection entry; any other target throws before a
            // transaction is built.
            CatalogSection.COLLECTION -> CatalogFragment.newInstance(
                index = 0,
                entry = when (fragment.targetController) {
                    Screen.NavigationEntry.MULTI_CATALOG_IN_VISUALIZATION -> Screen.NavigationEntry.COLLECTION_IN_VISUALIZATION
                    Screen.NavigationEntry.MULTI_CATALOG_REPLACEMENT_IN_VISUALIZATION -> Screen.NavigationEntry.CATALOG_REPLACEMENT_IN_VISUALIZATION
                    else -> throw IllegalArgumentException("Unsupported controller ${fragment.targetController}")
                },
                animated = false,
                container = mcf.collectionTabItem!!
            )

            else -> null
        }.also {
            // The transaction's animated flag comes from this action and is separate from the
            // animated argument each fragment receives.
            fragment.childFragmentTransaction(
                CatalogChildTransaction(
                    animated = this.animated,
                    controller = mcf,
                    catalogFragment = it,
                    multiCatalogFragment = this.fragment,
                    viewHolder = v
                )
            )
        }.also {
            // Activate the button of the current tab only
            v.buttonsByTab.forEach { (tab: CatalogSection, button: TalrerelButton) -> button.isActivated = tab == mcf.currentTab }
        }
    }
}
