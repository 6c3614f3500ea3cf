package com.talrerel.quadenix.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.io.Serializable
import app.listeners.panel.Screen
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogFragment
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem

/**
 * Browses the catalogue from one item (a catalog, a category, a furniture, a bookmark...) given by
 * the starting intent.
 */
class CatalogActivity : BaseActivity() {

    /** Builds the intents that open the catalogue at an item. */
    class Starter {
        fun newIntent(context: Context, item: CatalogItem): Intent =
            Intent(context, CatalogActivity::class.java).putExtra(ITEM_KEY, item as Serializable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val item = intent.getSerializableExtra(ITEM_KEY) as CatalogItem?
        if (item == null) {
            finish()
            return
        }
        // The catalog panel opens its navigation on the item; each step shows in the panel's container.
        showContent(savedInstanceState) { CatalogFragment.newInstance(0, Screen.NavigationEntry.CATALOG_IN_ACTIVITY, false, item) }
    }

    override fun hasDrawer(): Boolean = true

    companion object {
        /** The key the intent carries its item by. */
        private const val ITEM_KEY = "CATALOG_ITEM_KEY"

        @JvmField
        val starter = Starter()

        @JvmStatic
        fun newIntent(context: Context, item: CatalogItem): Intent = starter.newIntent(context, item)

        @JvmStatic
        fun createIntent(context: Context, item: CatalogItem): Intent = starter.newIntent(context, item)

        @JvmStatic
        fun intent(context: Context, item: CatalogItem): Intent = starter.newIntent(context, item)
    }
}
