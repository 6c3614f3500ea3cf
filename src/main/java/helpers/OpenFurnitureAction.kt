package helpers

import app.ui.NavigationConsumer
import com.talrerel.quadenix.android.util.AppOpeningManager
import com.talrerel.quadenix.core.model.objects.server.Furniture
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Opens the furniture a link names in the configurator once it is loaded, or reports the error.
 */
class OpenFurnitureAction(
    private val loader: Single<Furniture>,
    private val manager: AppOpeningManager,
) : () -> Disposable {
    override fun invoke(): Disposable =
        loader.subscribe(NavigationConsumer(manager, 2)) { manager.reportError(it) }
}
