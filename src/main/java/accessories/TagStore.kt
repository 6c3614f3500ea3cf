/*
 * Fills tag names onto taggable items: items are grouped by taggable type value and id, and for
 * each distinct type one query joins tag_links to tags for that type's ids, ordered by tag
 * position.
 */
package accessories

import app.datalayer.Cursor2.ColumnType
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.interfaces.Taggable

/** Layer of the catalogue tags (tables tags, tag_links). */
class TagStore(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** Puts in each item's tags() the names of its tags, by tag position. */
    fun fill(items: Collection<Taggable>) {
        // Items sharing both type and id fall in one group and all receive the same tags.
        val byKey = items.groupBy { it.taggableType().dbValue to it.id() }
        for (type in byKey.keys.map { it.first }.distinct()) {
            val ids = byKey.keys.filter { it.first == type }.map { it.second }
            dataLayer.dataSource.getDatabase().rawQuery(
                "SELECT l.taggable_id, t.name FROM tag_links l JOIN tags t ON t._id = l.tag_id" +
                    " WHERE l.taggable_type = ? AND l.taggable_id IN (${ids.joinToString(",") { "?" }}) ORDER BY t.position",
                arrayOf(type) + ids.map { it.toString() },
                ColumnType.LONG, ColumnType.STRING
            ).use { c ->
                while (c.moveToNext()) {
                    val name = c.getStringOrNull(1) ?: continue
                    // A name is added only when the item lacks it, so refilling or duplicate links
                    // add nothing.
                    byKey[type to c.getLong(0)]?.forEach { if (!it.tags().contains(name)) it.tags().add(name) }
                }
            }
        }
    }
}
