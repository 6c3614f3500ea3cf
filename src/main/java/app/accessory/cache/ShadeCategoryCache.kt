/*
 * A PartCategoryRecords that only overrides the table name; its source cache and data layer type
 * go unchanged to its constructor.
 */
package app.accessory.cache

import app.cache.DataCache
import app.datalayer.DataLayerRegistry
import app.parts.PartCategoryRecords

/** The shade categories. Table shade_categories. */
class ShadeCategoryCache(source: DataCache?, dataLayerType: DataLayerRegistry.DataLayerType?) :
    PartCategoryRecords(source, dataLayerType) {

    override val tableName: String
        get() = "shade_categories"
}
