package app.listeners.panel

import app.callbacks.DrawerCallbacks
import com.talrerel.quadenix.android.activities.fragments.BaseFragment

interface DrawerScreen : Screen, DrawerCallbacks {
    /**
     * Unlike the CatalogScreen version, this descriptor is non-null.
     */
    fun openFragment(fragment: BaseFragment.Descriptor)
}
