package projects

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the user's projects (table project). */
class ProjectStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
