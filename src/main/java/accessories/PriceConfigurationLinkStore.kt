package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the price configuration links (table price_configuration_links). */
class PriceConfigurationLinkStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
