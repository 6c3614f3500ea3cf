package app.database.contracts

import app.datalayer.Cursor2

/** The queries of table StructuresTable. */
interface Table {
    fun queryStructure(id: Long): Cursor2
    fun removeOrphanStructures()
}
