package app.database

import app.datalayer.Cursor2

/** The queries of table AccessoryZoneTable. */
interface AccessoryZoneStore {
    fun query(request: String, targetIds: Set<Long>): Cursor2
}
