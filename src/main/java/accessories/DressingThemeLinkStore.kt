package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the dressing theme links (table theme_links). */
class DressingThemeLinkStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
