package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the photo and video versions (tables photo_versions, video_versions). */
class ScreenshotPresenter(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** The photo versions. */
    fun getTwoD(): ItemVersionsAccess =
        ItemVersionsAccess(dataLayer.dataSource.cache().photoVersions(), dataLayer.dataSource.getDatabase())

    /** The video versions. */
    fun getThreeD(): ItemVersionsAccess =
        ItemVersionsAccess(dataLayer.dataSource.cache().videoVersions(), dataLayer.dataSource.getDatabase())
}
