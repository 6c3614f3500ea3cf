package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the price configurations (table price_configurations). */
class PriceConfigurationStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
