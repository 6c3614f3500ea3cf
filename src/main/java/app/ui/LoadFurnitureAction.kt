/*
 * Subscribes to the furniture Single each time it is invoked. Loaded furniture goes to
 * openLinkedFurniture and failures go to reportError.
 */
package app.ui

import io.reactivex.rxjava3.disposables.Disposable
import com.talrerel.quadenix.android.util.AppOpeningManager
import com.talrerel.quadenix.core.model.objects.server.Furniture
import io.reactivex.rxjava3.core.Single

internal class LoadFurnitureAction(
    private val loader: Single<Furniture>,
    private val manager: AppOpeningManager,
) : () -> Disposable {
    /**
     * Opens moderator validation with the loaded furniture, or reports the
     * error.
     */
    override fun invoke(): Disposable {
        // Each call makes a new subscription. The caller holds the returned Disposable and needs
        // it to stop the load.
        return loader.subscribe(manager::openLinkedFurniture, manager::reportError)
    }
}
