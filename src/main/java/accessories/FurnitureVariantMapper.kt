/*
 * Maps one cursor row to a FurnitureVariant paired with the id of its furniture, and readRow only
 * delegates to mapFurnitureVariant. The variant's catalog comes from the matching Furniture in
 * furnitureById.
 */
package accessories

import app.datalayer.Cursor2
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.FurnitureVariant
import kotlin.Pair as Pair2

internal class FurnitureVariantMapper(dataLayer: DataLayerRegistry?) : DataLayerMapper(dataLayer) {
    fun readRow(cursor: Cursor2, furnitureById: Map<Long, Furniture>): Pair2<Long, FurnitureVariant> =
        mapFurnitureVariant(cursor, furnitureById)

    fun mapFurnitureVariant(
        cursor: Cursor2,
        furnitureById: Map<Long, Furniture>,
    ): Pair2<Long, FurnitureVariant> {

        // A null in column 0 throws NullPointerException, and an id missing from furnitureById
        // makes getValue throw NoSuchElementException.
        val furnitureId = cursor.getNullableLong(0)!!

        val displayable = cursor.getBoolean(1)

        val catalog = furnitureById.getValue(furnitureId).catalog()

        val furnitureVariant = FurnitureVariant(
            cursor.getLong(2),
            catalog,
            cursor.getString(3),
            cursor.getString(4),
            cursor.getLong(5),
            displayable,
        )

        return Pair2(furnitureId, furnitureVariant)
    }
}
