package app.jsonprovider

import app.datalayer.Cursor2

/**
 * Rows are built once at construction, and bindCurrent may only follow a next() that returned
 * true.
 */
abstract class JsonCursor : Cursor2() {
    /**
     * Rows read from the JSON, filled once when the cursor is created.
     */
    protected val rows: MutableList<MutableMap<Int, Any?>> = run {
        // fillRows runs during JsonCursor construction, before any subclass property initializer,
        // so overrides may only read captured values and the outer instance.
        val rows: MutableList<MutableMap<Int, Any?>> = ArrayList()
        fillRows(rows)
        rows
    }

    /**
     * The row currently read.
     */
    private var rowIndex = -1

    /**
     * Fills the rows with values.
     * @param rows The list of rows to fill
     */
    protected abstract fun fillRows(rows: MutableList<MutableMap<Int, Any?>>)

    /**
     * Binds the current row selected in the cursor.
     */
    override fun bindCurrent() {
        // Throws IndexOutOfBoundsException when next() has not been called or has run past the
        // end.
        bindRow(this, rows[rowIndex])
    }

    /**
     * Binds a row of values to the cursor.
     * @param cursor Cursor
     * @param values Values from one row
     */
    abstract fun bindRow(cursor: JsonCursor, values: Map<Int, Any?>)

    /**
     * Moves to next row.
     * @return `true` if the move succeeded.
     */
    override operator fun next(): Boolean {
        // The index starts at -1, so the first call moves to row 0. With 2 rows, the third call
        // returns false.
        ++rowIndex
        return rowIndex < rows.size
    }

    /**
     * Clears the rows and resets the current row.
     */
    override fun close() {
        // After closing, next() returns false and size() returns 0.
        rows.clear()
        rowIndex = -1
    }

    /**
     * Number of values in the first row, or 0 when there is no row.
     */
    override fun size(): Int {
        // Counted from the first row only, so all rows are expected to share its keys.
        val first = rows.firstOrNull()
        return first?.size ?: 0
    }

    /** The values of the row being bound, for the providers that bind other types. */
    public override fun rowValues(): MutableMap<Int, Any?> = super.rowValues()

    /**
     * Saves a String in a row at the given index.
     * @param index Index of the value
     * @param value Value to save
     */
    fun putString(index: Int, value: Any?) {
        // A non-null value of another type throws ClassCastException. Null is stored as is.
        rowValues()[index] = value as String?
    }

    /**
     * Saves a Long in a row at the given index.
     * @param index Index of the value
     * @param valueAsObject Value to save
     */
    fun putLong(index: Int, valueAsObject: Any?) {
        rowValues()[index] = valueAsObject as Long?
    }

    /**
     * Save a Float in a row at the given index.
     * @param index Index of the value
     * @param valueAsObject Value to save
     */
    fun putFloat(index: Int, valueAsObject: Any?) {
        rowValues()[index] = valueAsObject as Float?
    }
}
