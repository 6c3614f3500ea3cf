/*
 * Completes a category's child list once its entries are collected. It appends trailing rows to
 * the shared items list and hands the whole list to the fragment's adapter. The items list and the
 * indicated-price flag are shared references, so the caller must fill them before invoking. An
 * empty list gets only the optional fullscreen row, and the loading view is flushed.
 */
package com.talrerel.quadenix.android.activities.fragments.catalog

import com.talrerel.quadenix.android.casabianca.R
import app.cart2.CatalogAdapter2
import kotlin.jvm.internal.Ref
import app.ui.FlavorStrings.getHostString
import com.talrerel.quadenix.android.interfaces.controllers.catalog.CatalogPresenter
import java.net.URL
import java.util.ArrayList
import java.util.Locale

class CategoryChildItemsUpdater(
    private val items: ArrayList<CatalogAdapter2.Item>,
    private val fragment: CatalogCategoryChildFragment,
    private val showIndicatedPrice: Ref.BooleanRef,
) : (CatalogCategoryChildFragment.ViewHolder) -> Unit {
    override fun invoke(holder: CatalogCategoryChildFragment.ViewHolder) {
        // Checked before any row is added here, so the fullscreen row below does not count. An
        // empty load gets no note, link or spacer.
        val noItemsToShow = items.isEmpty()
        // In fullscreen mode a row built from the navigator's selected index and the adapter tint
        // is appended first, even when nothing was loaded.
        if (fragment.catalogController!!.displayMode == CatalogPresenter.DisplayMode.FULLSCREEN) {
            val classicSelectedItem: CatalogAdapter2.Row =
                fragment.mAdapter.Row(
                    false,
                    fragment.navigator.selectedIndex,
                    fragment.mAdapter.tint,
                )
            items.add(classicSelectedItem)
        }

        if (!noItemsToShow) {
            // The BooleanRef lets the flag be set by whoever collected the items and read here.
            if (showIndicatedPrice.element) {
                items.add(
                    fragment.mAdapter.Row(
                        "* " + getHostString(holder, R.string.indicated_price),
                    ),
                )
            }

            // Show link if needed
            val category = fragment.catalogItem.category
            if (category != null) {
                if (category.url() != null) {
                    // The null check guards the !!. URL throws MalformedURLException for a string it
                    // cannot parse.
                    val url = category.url()!!
                    // Only the host part of the url goes into the first line of text, while the
                    // row itself keeps the full url.
                    val hostname = URL(url).host

                    val lineOne = getHostString(holder, R.string.more_products_on, hostname)

                    // The second line is uppercased with the device's default locale.
                    val lineTwo = getHostString(holder, R.string.see_on_website)
                        .uppercase(Locale.getDefault())

                    items.add(fragment.mAdapter.Row(lineOne, lineTwo, url))
                }
            }

            // Spacer as high as the navigation buttons
            val emptyHeight = holder.resources
                .getDimensionPixelOffset(R.dimen.navigation_buttons_height)

            // Added after the note and the link, so it is always the final row of a non-empty
            // list.
            val emptyItem: CatalogAdapter2.Row =
                fragment.mAdapter.Row(
                    true, emptyHeight,
                    fragment.mAdapter.tint,
                )
            items.add(emptyItem)
        }

        fragment.mAdapter.setItems(items)

        // Only the empty case flushes the loading view here.
        if (noItemsToShow) {
            holder.loadingView.flushPending()
        }
    }
}
