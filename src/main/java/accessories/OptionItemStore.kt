package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the option items (table option_items). */
class OptionItemStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
