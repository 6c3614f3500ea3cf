package loaders

import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogCategoryChildFragment
import com.talrerel.quadenix.core.model.objects.server.Category
import io.reactivex.rxjava3.functions.Function
import org.reactivestreams.Publisher

/**
 * The categories under the given ones, in the catalog of [fragment]'s listing: those whose
 * furnitures the listing of all children shows.
 *
 * @param kind kept from the listing's call; the categories are looked up the same way for every kind
 */
class CategoryFurnituresLoader(
    private val fragment: CatalogCategoryChildFragment,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : Function<List<Category>, Publisher<Category>> {
    override fun apply(categories: List<Category>): Publisher<Category> =
        DataLayerRegistry.categories.childrenOf(categories, fragment.catalogItem.catalog!!)
}
