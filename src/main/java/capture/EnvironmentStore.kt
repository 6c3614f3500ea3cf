package capture

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the user's environments (room photos and captures). */
class EnvironmentStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
