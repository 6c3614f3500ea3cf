/*
 * Runs the wrapped action with the fragment's controller as read at call time; when there is no
 * controller it does nothing and returns Unit.
 */
package app.catalog.ui

import app.listeners.MultiCatalogFragment2
import com.talrerel.quadenix.android.activities.fragments.catalog.MultiCatalogFragment

internal class FragmentControllerAction(
    private val fragment: MultiCatalogFragment, private val action: (MultiCatalogViewHolder, MultiCatalogFragment2) -> Unit
) : (MultiCatalogViewHolder) -> Unit {

    override fun invoke(v: MultiCatalogViewHolder) = fragment
        .controller
        ?.let { action.invoke(v, it) }
        ?: Unit
}
