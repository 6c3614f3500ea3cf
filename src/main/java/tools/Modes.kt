package tools

import app.configurator4.ConfigurationLoader
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import com.talrerel.quadenix.core.model.objects.server.Catalog

/** The 3D mode the configurator opens a catalog in: the catalog's, else its company's. */
fun defaultMode3d(catalog: Catalog): Mode3d = ConfigurationLoader.resolveVisualizationMode(catalog)
