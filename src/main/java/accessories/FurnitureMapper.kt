package accessories

import app.datalayer.Cursor2
import com.talrerel.quadenix.core.model.objects.server.Category
import com.talrerel.quadenix.core.model.objects.server.Furniture

/** Reads a furniture row of the search (parents from the searched categories, by id). */
class FurnitureMapper(
    private val loader: FurnitureLoader,
    private val data: Furniture.FurnitureTempData,
    private val categories: Map<Long, Category?>,
) : (Cursor2) -> Furniture {
    override fun invoke(cursor: Cursor2): Furniture = loader.readFurniture(data, cursor, categories)
}

/** Completes each batch of searched furnitures with their links (variants, videos, photos, tags ...). */
class FurnitureCatalogProvider(private val loader: FurnitureLoader) : (List<Furniture>) -> Unit {
    override fun invoke(batch: List<Furniture>) =
        loader.fillFurnitureLinks(batch, com.talrerel.quadenix.core.model.enums.FillMode.ALL)
}
