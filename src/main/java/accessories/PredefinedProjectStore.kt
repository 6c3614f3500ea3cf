package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the predefined projects (table predefined_project). */
class PredefinedProjectStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
