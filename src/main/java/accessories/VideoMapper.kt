/*
 * Maps one cursor row to a Video paired with the accessory id from column 0, and readRow only
 * delegates to mapVideo.
 */
package accessories

import app.datalayer.Cursor2
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import com.talrerel.quadenix.core.model.objects.server.Video
import com.talrerel.quadenix.core.model.objects.server.Video.VideoTempData
import kotlin.Pair as Pair2

class VideoMapper(dataLayer: DataLayerRegistry?) : DataLayerMapper(dataLayer) {
    fun readRow(cursor: Cursor2, videoTempData: VideoTempData): Pair2<Long, Video> = mapVideo(cursor, videoTempData)

    fun mapVideo(cursor: Cursor2, videoTempData: VideoTempData): Pair2<Long, Video> {
        val accessoryId = cursor.getLong(0)

        videoTempData.id = cursor.getLong(1)
        // The catalog is not built from the row; it is looked up in the registry's catalogs layer
        // by the id in column 2.
        videoTempData.catalog = dataLayer.catalogs.findCatalog(cursor.getLong(2))
        videoTempData.name = cursor.getString(3)
        videoTempData.reference = cursor.getString(4)
        videoTempData.position = cursor.getLong(5)

        val video = Video(videoTempData)
        return Pair2(accessoryId, video)
    }
}
