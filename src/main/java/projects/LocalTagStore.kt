package projects

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the user's own tags (table local_tags). */
class LocalTagStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
