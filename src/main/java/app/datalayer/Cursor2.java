package app.datalayer;

import java.io.Closeable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * A forward-only cursor over rows of typed values. next() moves to the following row and
 * bindCurrent() copies that row's values in; moveToNext() does both. Values are read by column
 * index, in the order of the ColumnType list the query was given.
 */
public abstract class Cursor2 implements Closeable {

    /** The type each column is read as. */
    public enum ColumnType {
        INT, LONG, FLOAT, DOUBLE, BIG_DECIMAL, STRING, BOOLEAN
    }

    private final Map<Integer, Object> values = new HashMap<>();

    /** Moves to the next row; false past the last one. */
    public abstract boolean next();

    /** Copies the current row into the values read by the getters. */
    public abstract void bindCurrent();

    /** Number of columns. */
    public abstract int size();

    @Override
    public abstract void close();

    protected Map<Integer, Object> rowValues() {
        return values;
    }

    public Map<Integer, Object> getValues() {
        return values;
    }

    public boolean moveToNext() {
        values.clear();
        if (!next()) {
            return false;
        }
        bindCurrent();
        return true;
    }

    public Object getValue(int index) {
        return values.get(index);
    }

    public Number getNumber(int index) {
        Object value = values.get(index);
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return (Number) value;
    }

    public Long getLongOrNull(int index) {
        Number n = getNumber(index);
        return n == null ? null : n.longValue();
    }

    public Long optLong(int index) {
        return getLongOrNull(index);
    }

    public String optString(int index) {
        return getStringOrNull(index);
    }

    public Long getNullableLong(int index) {
        return getLongOrNull(index);
    }

    public long getLong(int index) {
        Number n = getNumber(index);
        return n == null ? 0L : n.longValue();
    }

    public Integer getIntOrNull(int index) {
        Number n = getNumber(index);
        return n == null ? null : n.intValue();
    }

    public int getInt(int index) {
        Number n = getNumber(index);
        return n == null ? 0 : n.intValue();
    }

    public Float getFloatOrNull(int index) {
        Number n = getNumber(index);
        return n == null ? null : n.floatValue();
    }

    public float getFloat(int index) {
        Number n = getNumber(index);
        return n == null ? 0f : n.floatValue();
    }

    public Double getDoubleOrNull(int index) {
        Number n = getNumber(index);
        return n == null ? null : n.doubleValue();
    }

    public Double getNullableDouble(int index) {
        return getDoubleOrNull(index);
    }

    public double getDouble(int index) {
        Number n = getNumber(index);
        return n == null ? 0.0 : n.doubleValue();
    }

    public BigDecimal getBigDecimal(int index) {
        Object value = values.get(index);
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        return new BigDecimal(value.toString());
    }

    public Boolean getNullableBoolean(int index) {
        Object value = values.get(index);
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        return ((Number) value).longValue() != 0L;
    }

    public boolean getBoolean(int index) {
        Boolean b = getNullableBoolean(index);
        return b != null && b;
    }

    /** A boolean column read as a flag: null counts as false. */
    public boolean getFlag(int index) {
        return getBoolean(index);
    }

    public String getStringOrNull(int index) {
        Object value = values.get(index);
        return value == null ? null : value.toString();
    }

    public String getNullableString(int index) {
        return getStringOrNull(index);
    }

    public String getString(int index) {
        return getStringOrNull(index);
    }
}
