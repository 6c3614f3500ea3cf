/*
 * Collects one row's column values through the put methods or the typed map fields, in the order
 * they were first set. toContentValues() then hands them to android.database.sqlite, choosing the
 * ContentValues put that matches each value's runtime class.
 */
package app.datalayer.sql;

import android.content.ContentValues;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row to write: column name to value, in insertion order. The typed maps are views of the
 * same map, so a column holds one value whichever of them set it.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ContentRecord {
    public final Map<String, Object> values = new LinkedHashMap<>();
    // The raw cast checks nothing. strings.put("a", "x") followed by longs.get("a") compiles, and
    // it fails with ClassCastException only where the result is used as a Long.
    public final Map<String, Long> longs = (Map) values;
    public final Map<String, Long> longValues = (Map) values;
    public final Map<String, Integer> integers = (Map) values;
    public final Map<String, Float> floats = (Map) values;
    public final Map<String, Double> doubles = (Map) values;
    public final Map<String, Double> doubleValues = (Map) values;
    public final Map<String, Boolean> booleans = (Map) values;
    public final Map<String, Boolean> booleanValues = (Map) values;
    public final Map<String, String> strings = (Map) values;

    public void putString(String key, String value) {
        // Putting a key again replaces its value but keeps the key's first position in the order.
        values.put(key, value);
    }

    public void putLong(String key, Long value) {
        values.put(key, value);
    }

    public void putInt(String key, Integer value) {
        values.put(key, value);
    }

    public void putFloat(String key, Float value) {
        values.put(key, value);
    }

    public void putDouble(String key, Double value) {
        values.put(key, value);
    }

    public void putBoolean(String key, Boolean value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    /** The row as ContentValues, for android.database.sqlite. */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues(values.size());
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            String k = e.getKey();
            // Values branch by runtime class: null becomes SQL NULL, a Boolean becomes 1 or 0, and
            // a byte[] is stored as bytes. Any other class, such as BigDecimal, is stored as its
            // toString() text.
            if (v == null) cv.putNull(k);
            else if (v instanceof Long) cv.put(k, (Long) v);
            else if (v instanceof Integer) cv.put(k, (Integer) v);
            else if (v instanceof Double) cv.put(k, (Double) v);
            else if (v instanceof Float) cv.put(k, (Float) v);
            else if (v instanceof Boolean) cv.put(k, ((Boolean) v) ? 1 : 0);
            else if (v instanceof byte[]) cv.put(k, (byte[]) v);
            else cv.put(k, v.toString());
        }
        return cv;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
