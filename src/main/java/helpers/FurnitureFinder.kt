package helpers

import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Furniture
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import org.reactivestreams.Publisher

/**
 * Finds the furniture a link names in a catalog, by id or else by reference; emits nothing when
 * the catalog has none.
 */
class FurnitureFinder(private val furnitureId: Long?, private val furnitureRef: String?) :
    Function<Catalog, Publisher<Furniture>> {

    override fun apply(catalog: Catalog): Publisher<Furniture> = Flowable.fromCallable {
        val furnitures = DataLayerRegistry.furnitures
        if (furnitureId != null) {
            listOfNotNull(furnitures.findFurnitureById(furnitureId))
        } else {
            furnitures.findFurnituresByReferences(listOf(furnitureRef!!))
        }
    }.flatMapIterable { found -> found.filter { it.catalog()?.id() == catalog.id() } }
}
