/*
 * Favorites screen built on BaseConfiguratorFragment. Opening only records the mode and marks the
 * fragment ready, with no container or navigation setup. Picking a furniture item starts
 * CatalogActivity on a catalog item labelled with the favorite string.
 */
package app.listeners

import android.os.Bundle
import app.listeners.panel.DrawerScreen
import app.listeners.panel.Screen
import app.ui.getActivityString as activityString
import com.talrerel.quadenix.android.activities.CatalogActivity
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.core.model.objects.server.Furniture

class FavoritesFragment (navigationEntry: Screen.NavigationEntry) : BaseConfiguratorFragment(navigationEntry), DrawerScreen {
    override fun openFragment(openingMode: BaseFragment.Mode) {
        this.openingMode = openingMode
        isReady = true
    }

    override fun openCatalogItem(furniture: Furniture, index: Int) {
        // The `!!` throws if the fragment has no base activity, for example once it is detached.
        val activity = baseActivity!!
        activity.startActivity(CatalogActivity.createIntent(activity, CatalogItem.fromFurniture(furniture, activityString(R.string.favorite))))
    }

    override fun restoreState(bundle: Bundle) {
        // Before openFragment has run, the base class restore step is skipped entirely.
        if (!isReady) return
        super.restoreState(bundle)
    }
}
