package accessories

import app.datalayer.Cursor2.ColumnType
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.interfaces.Taggable
import com.talrerel.quadenix.core.model.objects.server.Furniture

/** Layer of the options (table options): the options of the owners' option items, kept per option item once read. */
class ModelSources(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** One option row. */
    class Option(val id: Long, val optionItemId: Long, val reference: String?, val name: String?, val price: Double?)

    private val optionsByItem = HashMap<Long, List<Option>>()

    override fun clearCache() = optionsByItem.clear()

    /** The options read for an option item (empty before fill). */
    fun optionsOf(optionItemId: Long): List<Option> = optionsByItem[optionItemId] ?: emptyList()

    /** Reads the options of the owners' option items (the option items layer fills those first). */
    fun fill(owners: Collection<Taggable>) {
        val items = dataLayer.optionItems
        val itemIds = owners.flatMap { owner ->
            val type = if (owner is Furniture) OptionItemStore.OwnerType.FURNITURE else OptionItemStore.OwnerType.ACCESSORY
            items.optionItemsOf(type, owner.id()).map { it.id }
        }.distinct().filter { it !in optionsByItem }
        if (itemIds.isEmpty()) return
        val found = HashMap<Long, MutableList<Option>>()
        dataLayer.dataSource.getDatabase().rawQuery(
            "SELECT _id, option_item_id, ref, name, price FROM options WHERE option_item_id IN (${itemIds.joinToString(",") { "?" }})",
            itemIds.map { it.toString() }.toTypedArray(),
            ColumnType.LONG, ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.DOUBLE
        ).use { c ->
            while (c.moveToNext()) {
                val option = Option(c.getLong(0), c.getLong(1), c.getStringOrNull(2), c.getStringOrNull(3), c.getDoubleOrNull(4))
                found.getOrPut(option.optionItemId) { ArrayList() } += option
            }
        }
        itemIds.forEach { optionsByItem[it] = found[it] ?: emptyList() }
    }

    fun load(owners: Collection<Taggable>) = fill(owners)
}
