/*
 * Reads rows of an Android Cursor into Cursor2's value map. Cursor2.moveToNext() clears the map,
 * advances the Android cursor through next(), and then bindCurrent() stores each column. Each
 * column is converted as its ColumnType says or, when no types are given, as SQLite stored it.
 */
package app.datalayer;

import android.database.Cursor;

import java.math.BigDecimal;

/**
 * Cursor2 over an android.database.Cursor: each column is read as the type given for it.
 */
public class SqlCursor extends Cursor2 {
    private final Cursor cursor;
    /**
     * This may be empty, in which case every column is read by its stored type.
     */
    private final ColumnType[] types;

    public SqlCursor(Cursor cursor, ColumnType... types) {
        this.cursor = cursor;
        this.types = types;
    }

    @Override
    public boolean next() {
        return cursor.moveToNext();
    }

    @Override
    public void bindCurrent() {
        // With types given, columns past the end of either list are skipped. For example, three
        // types over a five-column cursor bind indexes 0 to 2.
        int count = types.length == 0 ? cursor.getColumnCount() : Math.min(types.length, cursor.getColumnCount());
        for (int i = 0; i < count; i++) {
            rowValues().put(i, read(i, types.length == 0 ? null : types[i]));
        }
    }

    private Object read(int i, ColumnType type) {
        // NULL is turned into null before any typed getter runs, because the Android API leaves
        // their result on NULL to the implementation.
        if (cursor.isNull(i)) {
            return null;
        }
        if (type == null) {
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER: return cursor.getLong(i);
                case Cursor.FIELD_TYPE_FLOAT: return cursor.getDouble(i);
                default: return cursor.getString(i);
            }
        }
        switch (type) {
            case INT: return cursor.getInt(i);
            case LONG: return cursor.getLong(i);
            case FLOAT: return cursor.getFloat(i);
            case DOUBLE: return cursor.getDouble(i);
            // The text is parsed, so a non-numeric string throws NumberFormatException.
            case BIG_DECIMAL: return new BigDecimal(cursor.getString(i));
            // Any non-zero integer is true, so 2 reads as true.
            case BOOLEAN: return cursor.getLong(i) != 0L;
            default: return cursor.getString(i);
        }
    }

    @Override
    public int size() {
        return types.length == 0 ? cursor.getColumnCount() : types.length;
    }

    /** Number of rows. */
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public void close() {
        cursor.close();
    }
}
