package app.database

import app.datalayer.Cursor2

/** The queries of table AccessoryLocationTable. */
interface AccessoryLocationStore {
    fun query(request: String, targetIds: Set<Long>): Cursor2
}
