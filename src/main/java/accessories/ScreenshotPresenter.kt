package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the photo and video versions (tables photo_versions, video_versions). */
class ScreenshotPresenter(registry: DataLayerRegistry) : DataLayerMapper(registry)
