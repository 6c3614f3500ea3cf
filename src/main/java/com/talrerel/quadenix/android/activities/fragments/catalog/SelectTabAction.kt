/*
 * Sets a controller's current tab to the section this action was created with. It changes only
 * that property.
 */
package com.talrerel.quadenix.android.activities.fragments.catalog

import app.listeners.MultiCatalogFragment2
import u5.CatalogSection

class SelectTabAction(
    private val section: CatalogSection,
) : (MultiCatalogFragment2) -> Unit {
    override fun invoke(controller: MultiCatalogFragment2) {
        controller.currentTab = section
    }
}
