package app.contracts

import app.datalayer.Cursor2

/** The queries of table VersionTable. */
interface VersionAccess {
    fun selectVersion(): Cursor2
}
