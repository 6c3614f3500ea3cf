package app.accessories

import app.database.tables.CompanyTableBase
import app.datalayer.sql.ContentRecord
import app.datalayer.sql.TableData

class AccessoryDataInsert(
    private val table: CompanyTableBase,
    private val tableName: String,
    private val data: List<ContentRecord>
) : () -> Unit {
  /**
   * Inserts [data] as the content of the [tableName] table into the database.
   */
  override fun invoke() {
    // All records go into tableName through a single insertAll call.
    table.database.insertAll(mutableListOf(
        TableData(
            tableName,
            data)))
  }
}
