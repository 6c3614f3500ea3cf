/*
 * Reads a dressing's themes from the themes table and attaches each theme's shades through
 * theme_links. The themes are collected first and their cursor closed. Then one query per theme
 * fills its links, so a dressing with n themes costs n + 1 queries.
 */
package accessories

import app.database.tables.ThemeTable
import app.datalayer.Cursor2.ColumnType
import app.datalayer.DataLayerMapper
import com.talrerel.quadenix.core.model.objects.server.Theme
import app.datalayer.DataLayerRegistry

/** Layer of the dressing themes (table themes). */
class DressingThemeStore(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** The themes table. */
    fun dao(): ThemeTable = dataLayer.dataSource.cache().themes()

    fun themes(): ThemeTable = dao()

    /** The themes of the dressing by position, each with its shades (theme_links) as links(). */
    fun themesOfDressing(dressingId: Long): List<Theme> {
        val database = dataLayer.dataSource.getDatabase()
        val themes = ArrayList<Theme>()
        database.rawQuery(
            "SELECT _id, name, reference, price, is_default, dressing_id, position, cc FROM themes WHERE dressing_id = ? ORDER BY position, _id",
            arrayOf(dressingId.toString()),
            ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.BIG_DECIMAL, ColumnType.BOOLEAN, ColumnType.LONG,
            ColumnType.LONG, ColumnType.STRING
        ).use { c ->
            while (c.moveToNext()) {
                val d = Theme.ThemeTempData()
                d.id = c.getLong(0)
                d.name = c.getStringOrNull(1)
                d.reference = c.getStringOrNull(2)
                d.price = c.getBigDecimal(3)
                d.isDefault = c.getBoolean(4)
                d.dressingId = c.getLongOrNull(5)
                d.position = c.getLong(6)
                // The cc column holds targets separated by |. Each part is trimmed and empty parts
                // are dropped, so " a| b||" gives a and b, and null gives an empty list.
                d.configTargets = c.getStringOrNull(7)?.split('|')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
                themes += Theme(d)
            }
        }
        val shades = dataLayer.shades
        for (theme in themes) {
            // Each shade row is read by the shades layer's readShade, ordered by shade position
            // and then _id.
            database.rawQuery(
                "SELECT s.* FROM theme_links l JOIN shades s ON s._id = l.shade_id WHERE l.theme_id = ? ORDER BY s.position, s._id",
                arrayOf(theme.id().toString()), *ViewAnimator.COLUMN_TYPES
            ).use { c -> while (c.moveToNext()) theme.links().add(shades.readShade(c, null)) }
        }
        return themes
    }
}
