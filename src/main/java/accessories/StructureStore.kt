package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the structures (table structures). */
class StructureStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
