package tasks

import accessories.FurnitureLoader
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogCategoryChildFragment
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch
import com.talrerel.quadenix.core.model.objects.server.Category
import com.talrerel.quadenix.core.model.objects.server.CategoryChild
import io.reactivex.rxjava3.functions.Function
import org.reactivestreams.Publisher

/**
 * The furnitures of the given categories that pass the search (all of them without one), for the
 * listing of [fragment]; rooms are left out.
 *
 * @param kind kept from the listing's call; the furnitures are looked up the same way for every kind
 */
class SearchLoader(
    private val search: FurnitureSearch?,
    private val fragment: CatalogCategoryChildFragment,
    private val displayableFilter: FurnitureLoader.DisplayableFilter,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : Function<List<Category>, Publisher<CategoryChild>> {
    override fun apply(categories: List<Category>): Publisher<CategoryChild> =
        DataLayerRegistry.furnitures.streamFurnituresByCategories(
            categories, search, fragment.catalogController!!.parametricInformation(),
            displayableFilter, FurnitureLoader.RoomInclusion.EXCLUDE_ROOMS,
        ).ofType(CategoryChild::class.java)
}
