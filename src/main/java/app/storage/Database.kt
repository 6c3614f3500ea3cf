package app.storage

import records.ColumnTypes
import records.ContentRecord
import records.TableData

interface Database {
    fun query(table: String, vararg expectedTypes: ColumnTypes.ColumnType) : ColumnTypes

    /**
     * Pair with endTransaction; call commitTransaction between them to keep the writes, as
     * TransactionRunner does.
     */
    fun beginTransaction()

    fun endTransaction()

    fun commitTransaction()

    fun insert(table: String, values: ContentRecord) : Long

    fun insertAll(content: List<TableData>): List<Long>

    fun update(table: String, query: String): Int

    fun updateAll(tables: List<TableData>, label: String): Int

    fun deleteTable(table: String)

    fun insertOrReplace(table: String, values: ContentRecord?): Long
}
