package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the assembly locations (table assembly_locations). */
class NotificationHelper(registry: DataLayerRegistry) : DataLayerMapper(registry)
