package app.splash

import app.datalayer.sql.RawRecord
import app.cart2.CatalogAccessAdapter
import app.model.CatalogAccess
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable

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

/**
 * The catalogue-access chooser of the splash screen: loads the accesses offered to the user, lists
 * them in adapter, and tells the listener once one is chosen.
 */
class SplashscreenCatalogAccess(activity: SplashScreenActivity, internal val listener: SplashscreenListener) {
    internal val adapter: CatalogAccessAdapter by lazy(CatalogAccessFactory(activity, this))
    private var loading: Disposable? = null

    /** The access the user chose; null until then. */
    var catalogAccess: CatalogAccess? = null
        private set

    fun load(apiContent: Flowable<RawRecord>) {
        listener.showLoading()
        loading = CatalogAccessLoader(apiContent, this).invoke() as Disposable
    }

    /**
     * Null once the list is shown and nothing is chosen yet; an access once the user chose it,
     * which ends the chooser.
     */
    fun setCatalogAccess(access: CatalogAccess?) {
        catalogAccess = access
        if (access != null) {
            listener.onSuccess()
            dispose()
        }
    }

    fun dispose() {
        loading?.dispose()
        loading = null
    }

    companion object {
        /** The user's catalog accesses arrived: the list goes to the chooser. */
        @JvmStatic
        fun onCatalogAccesses(access: SplashscreenCatalogAccess, catalogAccesses: List<CatalogAccessAdapter.CatalogAccessItem>) {
            access.onCatalogAccessesListReceived(catalogAccesses)
            access.onCatalogAccessesReceived()
        }

        @JvmStatic
        fun onError(access: SplashscreenCatalogAccess, error: Throwable) = access.abort(error)
    }
}
