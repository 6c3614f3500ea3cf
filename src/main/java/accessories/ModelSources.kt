package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the options (table options). */
class ModelSources(registry: DataLayerRegistry) : DataLayerMapper(registry)
