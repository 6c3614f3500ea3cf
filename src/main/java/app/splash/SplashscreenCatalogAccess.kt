package app.splash

import app.cart2.CatalogAccessAdapter
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity

internal class CatalogAccessFactory(
    private val activity: SplashScreenActivity,
    private val splashscreen: SplashscreenCatalogAccess
) : () -> CatalogAccessAdapter {
    override fun invoke(): CatalogAccessAdapter {
        return CatalogAccessAdapter(activity).apply {
            // Every catalog access the adapter's listeners report is handed to the splash screen.
            listeners += { catalogAccess ->
                splashscreen.setCatalogAccess(catalogAccess)
            }
        }
    }
}
