/*
 * Loads one structure by id from the cached structures table and attaches its 3D documents. find
 * reads the first row's fifteen columns into StructureTempData, builds the Structure and runs
 * withModels before returning it; withModels queries the structure's documents whose file type is
 * model or anchor, in position order, and appends each to models() through the documents layer's
 * fromCursor.
 */
package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import app.database.tables.DocumentCache
import com.talrerel.quadenix.core.model.enums.documents.FileType
import com.talrerel.quadenix.core.model.enums.documents.FileableType
import com.talrerel.quadenix.core.model.enums.shades.ShadeOpacityStyle
import com.talrerel.quadenix.core.model.enums.shades.ShadeRotationStyle
import com.talrerel.quadenix.core.model.objects.server.Structure

/** Layer of the structures (table structures). */
class StructureStore(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** The structure of id (StructuresTable.queryStructure's columns), null when there is none. */
    fun find(id: Long): Structure? = dataLayer.dataSource.cache().structures().queryStructure(id).use { c ->
        if (!c.moveToNext()) return null
        // Only the first row is read; any further rows of the cursor are ignored.
        val d = Structure.StructureTempData()
        d.id = c.getLong(0)
        d.name = c.getStringOrNull(1)
        d.price = c.getDoubleOrNull(2)
        d.catalogId = c.getLongOrNull(3)
        d.reference = c.getStringOrNull(4)
        d.surface = c.getDoubleOrNull(5)
        d.opacityStyle = ShadeOpacityStyle.safeFromValue(c.getStringOrNull(6))
        d.rotationStyle = ShadeRotationStyle.safeFromValue(c.getStringOrNull(7))
        d.isRoom = c.getBoolean(8)
        d.support = c.getInt(9)
        d.transformation = c.getInt(10)
        d.isShelf = c.getBoolean(11)
        d.needsShelf = c.getBoolean(12)
        // A null included_in_dimensions counts as true, so structures are included in dimensions
        // unless the column says otherwise.
        d.includedInDimensions = c.getNullableBoolean(13) ?: true
        d.extendClickableArea = c.getBoolean(14)
        // The returned structure already holds its model and anchor documents.
        Structure(d).also { withModels(it) }
    }

    /** Gives [structure] its 3D files: its documents of file type model and anchor, by position. */
    private fun withModels(structure: Structure) = dataLayer.dataSource.getDatabase().rawQuery(
        "SELECT ${DocumentCache.columnNames.joinToString(",")} FROM documents WHERE fileable_type = ? AND file_type IN (?, ?)" +
            " AND fileable_id = ? ORDER BY position",
        arrayOf(FileableType.STRUCTURE.serverValue(), FileType.MODEL.serverValue(), FileType.ANCHOR.serverValue(), structure.id().toString()),
        *DocumentCache.columnTypes
    ).use { c -> while (c.moveToNext()) structure.models().add(dataLayer.documents.fromCursor(c, 0)) }
}
