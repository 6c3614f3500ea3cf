package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the shades (table shades). */
class ViewAnimator(registry: DataLayerRegistry) : DataLayerMapper(registry)
