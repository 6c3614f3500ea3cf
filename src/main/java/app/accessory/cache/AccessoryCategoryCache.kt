/*
 * A PartCategoryRecords that only overrides the table name; the source cache and data layer type
 * go unchanged to its constructor.
 */
package app.accessory.cache

import app.cache.DataCache
import app.datalayer.DataLayerRegistry
import app.parts.PartCategoryRecords

/** The accessory categories. Table accessory_categories. */
class AccessoryCategoryCache(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    PartCategoryRecords(source, dataLayerType) {

    override val tableName: String
        get() = "accessory_categories"
}
