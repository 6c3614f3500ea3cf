package app.model.comparators

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the accessory categories (table accessory_categories). */
class AccessoryCategoryStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
