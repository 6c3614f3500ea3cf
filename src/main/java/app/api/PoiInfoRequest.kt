/*
 * Queries the points of information linked to one catalogue and internal point, emits one
 * PointOfInformation per row, then completes.
 */
package app.api

import app.database.tables.CatalogAccess
import app.datalayer.Cursor2
import com.talrerel.quadenix.core.model.objects.server.PointOfInformation
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe

/**
 * Emits the points of information of a catalogue that the 3D model's point named internalPoi
 * shows.
 */
class PoiInfoRequest(
    private val table: CatalogAccess,
    private val catalogId: Long,
    private val internalPoi: String?,
) : FlowableOnSubscribe<PointOfInformation> {
    override fun subscribe(emitter: FlowableEmitter<PointOfInformation>) {
        // A null internalPoi is bound as an empty string, so only links whose internal_poi is
        // empty match.
        table.databaseLayer.rawQuery(
            "SELECT p._id, p.name, p.description FROM points_of_information p JOIN point_of_information_links l " +
                "ON l.point_of_information_id = p._id WHERE p.catalog_id = ? AND l.internal_poi = ?",
            arrayOf(catalogId.toString(), internalPoi ?: ""),
            Cursor2.ColumnType.LONG, Cursor2.ColumnType.STRING, Cursor2.ColumnType.STRING
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Columns follow the select list: the id as a long, then the name and description.
                emitter.onNext(PointOfInformation(cursor.getLong(0), cursor.optString(1), cursor.optString(2)))
            }
        }
        // Runs once use has closed the cursor; with no matching rows the flow completes empty.
        emitter.onComplete()
    }
}
