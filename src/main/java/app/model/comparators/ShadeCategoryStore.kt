package app.model.comparators

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the shade categories (table shade_categories). */
class ShadeCategoryStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
