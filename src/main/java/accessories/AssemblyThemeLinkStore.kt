package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the assembly theme links (table assembly_theme_links). */
class AssemblyThemeLinkStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
