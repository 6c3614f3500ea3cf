package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the zones (table zones). */
class ZoneStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
