package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the assembly themes (table assembly_themes). */
class AssemblyThemeStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
