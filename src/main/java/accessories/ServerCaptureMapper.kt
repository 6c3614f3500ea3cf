/*
 * Reads server captures, with focal length, sensor height, position and rotation, for a set of
 * categories by joining server_captures with category_capture_links. map builds the query, reads
 * each row into a ServerCapture and returns the list; captureFlow wraps map in Flowable.defer, so
 * the query runs on each subscription rather than when the flow is built.
 */
package accessories

import app.datalayer.Cursor2
import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry
import app.datalayer.sql.SqlQuery
import com.talrerel.quadenix.core.model.objects.server.Category
import com.talrerel.quadenix.core.model.objects.server.ServerCapture
import io.reactivex.rxjava3.core.Flowable

/** Layer of the server captures (table server_captures). */
class ServerCaptureMapper(registry: DataLayerRegistry) : DataLayerMapper(registry) {

    /** The captures linked to the given categories (category_capture_links), in position order. */
    fun map(categories: List<*>): List<ServerCapture> {
        // Every element must be a Category; any other element throws ClassCastException here.
        val ids = categories.map { (it as Category).id() }
        val query = SqlQuery.create(400)
        // The select order fixes the indices read below: these fourteen columns are 0 to 13, and
        // category_id from addColumn is 14.
        query.select("server_captures", true, "_id", "name", "description", "catalog_id", "focal_length", "sensor_height",
            "position_x", "position_y", "position_z", "rotation_w", "rotation_x", "rotation_y", "rotation_z", "position")
        query.addColumn("category_capture_links", "category_id")
        query.from("server_captures, category_capture_links")
        // A capture linked to two of the requested categories yields two rows, each carrying its
        // own categoryId.
        query.joinOn("category_capture_links", "capture_id", "server_captures", "_id")
        query.whereIn("category_capture_links", "category_id", ids)
        query.orderBy("server_captures", "position", false)
        // The fifteen types follow the selected columns: L for ids, S for the two texts, D for the
        // ten numeric columns.
        val L = Cursor2.ColumnType.LONG
        val S = Cursor2.ColumnType.STRING
        val D = Cursor2.ColumnType.DOUBLE
        val captures = ArrayList<ServerCapture>()
        dataLayer.dataSource.getDatabase().query(query.toString(), L, S, S, L, D, D, D, D, D, D, D, D, D, D, L).use {
            while (it.moveToNext()) {
                val data = ServerCapture.ServerCaptureTempData()
                data.id = it.getLong(0)
                data.name = it.getStringOrNull(1)
                data.description = it.getStringOrNull(2)
                data.catalogId = it.getLongOrNull(3)
                data.focalLength = it.getDoubleOrNull(4)
                data.sensorHeight = it.getDoubleOrNull(5)
                // The position and rotation components are read as plain doubles, while focal
                // length, sensor height and position keep null.
                data.positionX = it.getDouble(6)
                data.positionY = it.getDouble(7)
                data.positionZ = it.getDouble(8)
                data.rotationW = it.getDouble(9)
                data.rotationX = it.getDouble(10)
                data.rotationY = it.getDouble(11)
                data.rotationZ = it.getDouble(12)
                data.position = it.getDoubleOrNull(13)
                // Records which of the requested categories linked this row.
                data.categoryId = it.getLongOrNull(14)
                captures.add(ServerCapture(data))
            }
        }
        return captures
    }

    /** The captures of [categories], read when the flow is subscribed. */
    fun captureFlow(categories: List<*>): Flowable<ServerCapture> = Flowable.defer { Flowable.fromIterable(map(categories)) }
}
