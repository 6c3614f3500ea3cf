package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the collections (table collections). */
class CollectionStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
