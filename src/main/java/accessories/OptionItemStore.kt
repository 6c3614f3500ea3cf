package accessories

import app.datalayer.Cursor2.ColumnType
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.interfaces.Taggable

/**
 * Layer of the option items (table option_items): the items offered as options of a furniture or
 * an accessory (by the owner's reference), kept per owner once read.
 */
class OptionItemStore(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** The kind of owner, as option_items.link_type stores it. */
    enum class OwnerType(val dbValue: String) { FURNITURE("furniture"), ACCESSORY("accessory") }

    /** One option item row. */
    class OptionItem(val id: Long, val ownerReference: String?, val itemReference: String?, val itemCategories: String?)

    private val itemsByOwner = HashMap<Pair<OwnerType, Long>, List<OptionItem>>()

    override fun clearCache() = itemsByOwner.clear()

    /** The option items read for the owner (empty before fill). */
    fun optionItemsOf(type: OwnerType, ownerId: Long): List<OptionItem> = itemsByOwner[type to ownerId] ?: emptyList()

    /** Reads the option items of the owners (by reference). */
    fun fill(type: OwnerType, owners: Collection<Taggable>) {
        val byReference = HashMap<String, MutableList<Long>>()
        for (owner in owners) {
            val reference = when (owner) {
                is com.talrerel.quadenix.core.model.objects.server.Furniture -> owner.reference()
                is com.talrerel.quadenix.core.model.objects.server.BasePart<*, *> -> owner.reference()
                else -> null
            } ?: continue
            byReference.getOrPut(reference) { ArrayList() } += owner.id()
            itemsByOwner[type to owner.id()] = emptyList()
        }
        if (byReference.isEmpty()) return
        val references = byReference.keys.toList()
        val found = HashMap<Long, MutableList<OptionItem>>()
        dataLayer.dataSource.getDatabase().rawQuery(
            "SELECT _id, furniture_reference, item_reference, item_categories FROM option_items" +
                " WHERE link_type = ? AND furniture_reference IN (${references.joinToString(",") { "?" }})",
            arrayOf(type.dbValue) + references,
            ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING
        ).use { c ->
            while (c.moveToNext()) {
                val item = OptionItem(c.getLong(0), c.getStringOrNull(1), c.getStringOrNull(2), c.getStringOrNull(3))
                byReference[item.ownerReference]?.forEach { found.getOrPut(it) { ArrayList() } += item }
            }
        }
        found.forEach { (id, items) -> itemsByOwner[type to id] = items }
    }

    fun load(type: OwnerType, owners: Collection<Taggable>) = fill(type, owners)
}
