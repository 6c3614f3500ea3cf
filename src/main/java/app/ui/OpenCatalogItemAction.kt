/*
 * Each call loads the catalog item with itemId as an EXTERNAL source and subscribes anew. It then
 * opens the item or reports the error, and returns the Disposable.
 */
package app.ui

import io.reactivex.rxjava3.disposables.Disposable
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.quadenix.android.util.AppOpeningManager

internal class OpenCatalogItemAction(
    private val manager: AppOpeningManager,
    private val itemId: Long,
) : () -> Disposable {
    override fun invoke(): Disposable {
        // manager.activity must be non-null at call time, or !! throws.
        return CatalogItem
            .load(
                manager.activity!!,
                itemId,
                CatalogItem.Source.EXTERNAL
            )
            .subscribe(
                manager::openItem,
                manager::reportError
            )
    }
}
