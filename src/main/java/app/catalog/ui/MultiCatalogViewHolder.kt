/*
 * Holds the multi catalog screen's views. onCreate records the three tab buttons by section, sets
 * the catalog button's text, and sets ConstraintLayout constraints so that the top bar, the tab
 * buttons and the catalog container stack vertically. A resource flag chooses one of two orders
 * for this stack. Views are looked up lazily on first access. TabSwitchAction and
 * CatalogChildTransaction use buttonsByTab and catalogContainer.
 */
package app.catalog.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import u5.CatalogSection
import app.ui.FlavorStrings
import app.ui2.ActivityWrapper
import app.visualization.ConfiguratorTitleView
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelButton
import java.util.HashMap

/**
 * @param usePartChooserStyle Sets this page's ui to the part chooser one.
 */
class MultiCatalogViewHolder(view: View, private val usePartChooserStyle: Boolean) :
    ActivityWrapper(view) {

    /**
     * Filled in onCreate with one button per section and cleared in onDestroy; TabSwitchAction
     * goes through it to mark which button is activated.
     */
    val buttonsByTab = HashMap<CatalogSection, TalrerelButton>()
    /**
     * The style flag chooses which of two top bar layouts is wrapped; the view is found on first
     * access.
     */
    val topBar by lazy {
        ConfiguratorTitleView(
            view = this.findView(
                if (this.usePartChooserStyle) R.id.fragment_catalog_top_bar_part_chooser_style
                else R.id.fragment_catalog_top_bar_classic_style
            ),
            usePartChooserStyle = this.usePartChooserStyle,
        )
    }
    val catalogContainer by lazy { this.findView<View>(R.id.multi_catalog_container) }
    val buttonsContainer by lazy { this.findView<View>(R.id.multi_catalog_buttons_container) }
    val buttonsLayout by lazy { this.findView<LinearLayout>(R.id.multi_catalog_buttons) }

    override fun onCreate(bundle: Bundle?) {
        buttonsByTab[CatalogSection.BOOKMARKS] =
            this.findView(R.id.multi_catalog_bookmarks_button)
        this.findView<TalrerelButton>(R.id.multi_catalog_main_button)
            .apply { text = FlavorStrings.getFlavorString(this.context, R.string.catalog) }
            .also { btn -> buttonsByTab[CatalogSection.CATALOG] = btn }
        buttonsByTab[CatalogSection.COLLECTION] =
            this.findView(R.id.multi_catalog_collection_button)

        // The middle view of the stack gets this height: it wraps its content in the part chooser
        // style, and otherwise it is MATCH_CONSTRAINT (0), which fills the space between its top
        // and bottom constraints.
        val height =
            if (this.usePartChooserStyle) ViewGroup.LayoutParams.WRAP_CONTENT else ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        // In both branches each view is constrained to its neighbours above and below and pinned
        // to the parent's start and end, so the three form one vertical chain; the first is tied
        // to the parent top and the last to the parent bottom.
        if (this.resources.getBoolean(R.bool.enable_configurator_catalog_top_navigation)) {
            // Top bar, then the tab buttons, then the catalog
            (this.topBar.titleLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop = this@MultiCatalogViewHolder.buttonsContainer.id
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            (this.buttonsContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                // this.height is the layout params' height; the bare height is the local value
                // chosen above.
                this.height = height
                topToBottom = this@MultiCatalogViewHolder.topBar.titleLayout.id
                bottomToTop = this@MultiCatalogViewHolder.catalogContainer.id
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            (this.catalogContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToBottom = this@MultiCatalogViewHolder.buttonsContainer.id
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        } else {
            // Top bar, then the catalog, then the tab buttons
            (this.topBar.titleLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop = this@MultiCatalogViewHolder.catalogContainer.id
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            (this.catalogContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                this.height = height
                topToBottom = this@MultiCatalogViewHolder.topBar.titleLayout.id
                bottomToTop = this@MultiCatalogViewHolder.buttonsContainer.id
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            (this.buttonsContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToBottom = this@MultiCatalogViewHolder.catalogContainer.id
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }

        // restoreState gets the bundle that was passed to onCreate, which may be null; the title
        // is then shown without animation and given the style's background color.
        this.topBar.apply {
            restoreState(bundle)
            setTitleVisible(visible = true, animated = false)
            setTitleBackground(
                if (this@MultiCatalogViewHolder.usePartChooserStyle) R.color.part_chooser_background
                else R.color.background
            )
        }
    }

    /**
     * Clearing the map drops its references to the tab buttons.
     */
    override fun onDestroy() {
        this.buttonsByTab.clear()
        this.topBar
    }
}
