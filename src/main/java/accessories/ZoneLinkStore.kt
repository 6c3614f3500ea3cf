package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the zone links (table zone_link). */
class ZoneLinkStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
