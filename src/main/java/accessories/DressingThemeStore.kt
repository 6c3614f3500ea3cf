package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the dressing themes (table themes). */
class DressingThemeStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
