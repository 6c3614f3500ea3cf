/*
 * Subscribes just as LoadFurnitureAction does, but it is typed to return Any, so callers see the
 * Disposable only as an untyped value.
 */
package app.ui

import com.talrerel.quadenix.android.util.AppOpeningManager
import com.talrerel.quadenix.core.model.objects.server.Furniture
import io.reactivex.rxjava3.core.Single

internal class LoadFurnitureAction2(
    private val loader: Single<Furniture>,
    private val manager: AppOpeningManager,
) : () -> Any {
    override fun invoke(): Any {
        return loader.subscribe(manager::openLinkedFurniture, manager::reportError)
    }
}
