package projects

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the user's saved configurations. */
class ConfigurationStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
