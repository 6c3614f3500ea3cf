/*
 * Inserts every row of each TableData into the table it names, one insert per row, and throws
 * IllegalStateException as soon as an insert returns zero or less.
 */
package app.cache

import app.datalayer.sql.TableData

class RowInserter(
    private val apiResponseData: List<TableData>,
    private val dataCache: DataCache,
    private val apiCacheSource: ApiCacheSource
) : Function0<Unit> {
    override fun invoke() {
        for (tableData in apiResponseData) {
            for (row in tableData.rows) {
                val result = dataCache.database!!.insert(tableData.name, row)
                if (result <= 0) {
                    error("No rows inserted ! ${apiCacheSource.tableName}")
                }
            }
        }
    }
}
