package app.storage

import app.datalayer.Cursor2
import app.datalayer.sql.ContentRecord
import app.datalayer.sql.TableData

interface Database {
    fun query(table: String, vararg expectedTypes: Cursor2.ColumnType) : Cursor2

    /** Runs the query sql with its ? bound to args, in order. */
    fun rawQuery(sql: String, args: Array<String>, vararg expectedTypes: Cursor2.ColumnType): Cursor2

    /** Runs a statement (UPDATE, DELETE, INSERT ... SELECT) with its ? bound to args, in order. */
    fun execute(sql: String, args: Array<Any?>)

    /**
     * Pair with endTransaction; call commitTransaction between them to keep the writes, as
     * TransactionRunner does.
     */
    fun beginTransaction()

    fun endTransaction()

    fun commitTransaction()

    fun insert(table: String, values: ContentRecord) : Long

    fun insertAll(content: List<TableData>): List<Long>

    fun update(table: String, query: String?): Int

    fun updateAll(tables: List<TableData>, label: String): Int

    fun execSql(sql: String)

    fun insertOrReplace(table: String, values: ContentRecord?): Long

    /** Deletes the rows of table whose column value is one of ids; returns how many. */
    fun deleteIds(table: String, column: String, ids: Collection<Long>): Int

    /** Writes the rows' values of each table on its rows whose column value is one of ids; returns how many. */
    fun updateIds(tables: List<TableData>, column: String, ids: Collection<Long>): Int
}
