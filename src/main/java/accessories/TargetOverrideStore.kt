package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the location and zone overrides (tables accessory_location, accessory_zone). */
class TargetOverrideStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
