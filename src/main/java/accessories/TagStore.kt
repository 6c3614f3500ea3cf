package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the catalogue tags (tables tags, tag_links). */
class TagStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
