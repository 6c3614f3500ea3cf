package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the dynamic field links (table dynamic_field_link). */
class DynamicFieldLinkStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
