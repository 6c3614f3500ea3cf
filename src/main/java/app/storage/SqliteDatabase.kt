/*
 * Adapts an Android SQLiteDatabase to the Database interface: reads come back wrapped in SqlCursor
 * with the expected column types, and writes turn each ContentRecord into ContentValues.
 * Transactions follow the platform order: beginTransaction, then commitTransaction to mark
 * success, then endTransaction, which keeps the changes only if success was marked. The bulk
 * methods run one platform call per row and sum the counts, or collect the ids.
 */
package app.storage

import android.database.sqlite.SQLiteDatabase
import app.datalayer.Cursor2
import app.datalayer.SqlCursor
import app.datalayer.sql.ContentRecord
import app.datalayer.sql.TableData

/**
 * Database over android.database.sqlite. update(table, where) deletes the rows the WHERE
 * clause selects (all of them for null); execSql(sql) runs a statement (CREATE, DROP ...).
 */
class SqliteDatabase(val db: SQLiteDatabase) : Database {

    /**
     * The table argument is run as the whole SQL text with no bind arguments, so callers pass a
     * complete SELECT statement.
     */
    override fun query(table: String, vararg expectedTypes: Cursor2.ColumnType): Cursor2 =
        SqlCursor(db.rawQuery(table, null), *expectedTypes)

    override fun rawQuery(sql: String, args: Array<String>, vararg expectedTypes: Cursor2.ColumnType): Cursor2 =
        SqlCursor(db.rawQuery(sql, args), *expectedTypes)

    override fun execute(sql: String, args: Array<Any?>) = db.execSQL(sql, args)

    override fun beginTransaction() = db.beginTransaction()

    override fun endTransaction() = db.endTransaction()

    /**
     * Only marks success; nothing is written until endTransaction runs.
     */
    override fun commitTransaction() = db.setTransactionSuccessful()

    override fun insert(table: String, values: ContentRecord): Long =
        db.insert(table, null, values.toContentValues())

    /**
     * The ids come in table order, then row order, one per row.
     */
    override fun insertAll(content: List<TableData>): List<Long> =
        content.flatMap { table -> table.rows.map { insert(table.name, it) } }

    override fun update(table: String, query: String?): Int = db.delete(table, query, null)

    /** Writes each row's values into the rows of its table that the WHERE clause selects. */
    override fun updateAll(tables: List<TableData>, label: String): Int =
        tables.sumOf { table -> table.rows.sumOf { db.update(table.name, it.toContentValues(), label, null) } }

    override fun execSql(sql: String) = db.execSQL(sql)

    /**
     * A null record becomes an empty one; a row with a conflicting key is replaced.
     */
    override fun insertOrReplace(table: String, values: ContentRecord?): Long =
        db.insertWithOnConflict(table, null, (values ?: ContentRecord()).toContentValues(), SQLiteDatabase.CONFLICT_REPLACE)

    override fun deleteIds(table: String, column: String, ids: Collection<Long>): Int {
        // With no ids there is nothing to match, so the database is not touched.
        if (ids.isEmpty()) return 0
        // One placeholder per id: ids [3, 7] give "column IN(?,?)" with the arguments "3" and "7".
        return db.delete(table, "$column IN(${ids.joinToString(",") { "?" }})", ids.map { it.toString() }.toTypedArray())
    }

    override fun updateIds(tables: List<TableData>, column: String, ids: Collection<Long>): Int {
        if (ids.isEmpty()) return 0
        val where = "$column IN(${ids.joinToString(",") { "?" }})"
        val args = ids.map { it.toString() }.toTypedArray()
        // The same WHERE clause and arguments apply to every row of every table, and the counts of
        // all the updates are summed.
        return tables.sumOf { table -> table.rows.sumOf { db.update(table.name, it.toContentValues(), where, args) } }
    }
}
