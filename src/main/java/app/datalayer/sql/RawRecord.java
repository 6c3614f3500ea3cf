package app.datalayer.sql;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One record as the server sends it: a JSON object read into a map. The getters convert the
 * values JSON parsers give (numbers as Double, Long or Integer, sometimes as text) to the type
 * asked for; a missing key or a null value gives null, or the default where one is given.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class RawRecord {
    public final Map<String, Object> values;
    /** Whether the map is a whole server response (its content under "data"), as read by Api. */
    public final boolean wrappedInData;

    public RawRecord(Map<String, ?> map, boolean wrappedInData) {
        // No copy is taken: the record reads the caller's map as it stands. A null map becomes an
        // immutable empty one, so writing into values then throws UnsupportedOperationException.
        this.values = map == null ? Collections.<String, Object>emptyMap() : (Map<String, Object>) map;
        this.wrappedInData = wrappedInData;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public boolean has(String key) {
        // A key present with a JSON null counts as absent.
        return values.get(key) != null;
    }

    // Conversions

    private static Long toLong(Object v) {
        if (v == null) return null;
        // Fractions are truncated toward zero, so 3.9 and -3.9 give 3 and -3.
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Boolean) return ((Boolean) v) ? 1L : 0L;
        String s = v.toString().trim();
        if (s.isEmpty()) return null;
        try {
            // Text is parsed first as a whole number and, failing that, as a double cast to long.
            // For example, "42" gives 42, "4.7" gives 4, "1e3" gives 1000, and "abc" gives null.
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                // The cast saturates, so "99999999999999999999" gives Long.MAX_VALUE, and "NaN"
                // gives 0.
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    private static Double toDouble(Object v) {
        if (v == null) return null;
        // Unlike toLong, there is no Boolean branch. true becomes the text "true", which fails to
        // parse and gives null.
        if (v instanceof Number) return ((Number) v).doubleValue();
        String s = v.toString().trim();
        if (s.isEmpty()) return null;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Boolean toBoolean(Object v) {
        if (v == null) return null;
        if (v instanceof Boolean) return (Boolean) v;
        // Any non-zero number is true, fractions included, so 0.5 gives true.
        if (v instanceof Number) return ((Number) v).doubleValue() != 0.0;
        String s = v.toString().trim();
        // Only these four spellings are read, after trimming, with case ignored for the words.
        // "yes" and "1.0" both give null.
        if (s.equalsIgnoreCase("true") || s.equals("1")) return true;
        if (s.equalsIgnoreCase("false") || s.equals("0")) return false;
        return null;
    }

    private static String toText(Object v) {
        if (v == null) return null;
        // A whole-number Double prints without its fraction, so 12.0 gives "12" where toString
        // would give "12.0". 12.5 stays "12.5", infinities and NaN are left to toString, and a
        // Float is not touched.
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !((Double) v).isInfinite()) {
            return Long.toString(((Double) v).longValue());
        }
        return v.toString();
    }

    // Longs

    public Long findLong(String key) {
        return toLong(values.get(key));
    }

    public Long optLong(String key) {
        return findLong(key);
    }

    public Long asLongOrNull(String key) {
        return findLong(key);
    }

    public Long getLong(String key) {
        return findLong(key);
    }

    /** An id: 0 or a missing value gives null. */
    public Long findId(String key) {
        Long id = findLong(key);
        // A 0 id counts as missing, so "id": 0 gives null just like a record without the key.
        return id == null || id == 0L ? null : id;
    }

    /** A missing value gives 0. */
    public Long asLong(String key) {
        Long l = findLong(key);
        // Text that does not parse also gives 0, the same as a missing key.
        return l == null ? 0L : l;
    }

    // Decimals

    public Double findDouble(String key) {
        return toDouble(values.get(key));
    }

    public Double optDouble(String key) {
        return findDouble(key);
    }

    /** A missing value gives 0. */
    public Double getDouble(String key) {
        Double d = findDouble(key);
        return d == null ? 0.0 : d;
    }

    public Float asFloatOrNull(String key) {
        Double d = findDouble(key);
        return d == null ? null : d.floatValue();
    }

    public BigDecimal findDecimal(String key) {
        Object v = values.get(key);
        if (v == null) return null;
        if (v instanceof BigDecimal) return (BigDecimal) v;
        try {
            // Parsing the text keeps the decimal as written: a Double 0.1 gives BigDecimal 0.1,
            // not its binary expansion. Empty or non-numeric text, a Boolean included, gives null.
            return new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // Booleans

    public Boolean optBoolean(String key) {
        return toBoolean(values.get(key));
    }

    public Boolean getBoolean(String key) {
        Boolean b = optBoolean(key);
        // Never null despite the boxed return type: missing or unreadable values give false.
        return b != null && b;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return findBoolean(key, defaultValue);
    }

    public boolean findBoolean(String key, boolean defaultValue) {
        Boolean b = optBoolean(key);
        // The default covers both a missing key and a value toBoolean cannot read, such as "yes".
        return b == null ? defaultValue : b;
    }

    public boolean booleanOrDefault(String key, boolean defaultValue) {
        return findBoolean(key, defaultValue);
    }

    public boolean asBoolean(String key, boolean defaultValue) {
        return findBoolean(key, defaultValue);
    }

    // Strings

    /** The value as text only when it is a string. */
    public String findRawString(String key) {
        Object v = values.get(key);
        // A number gives null here, where findString would give its text: 5 gives null here and
        // "5" there.
        return v instanceof String ? (String) v : null;
    }

    public String findString(String key) {
        return toText(values.get(key));
    }

    public String optString(String key) {
        return findString(key);
    }

    public String getString(String key) {
        return findString(key);
    }

    public String asStringOrNull(String key) {
        return findString(key);
    }

    public String findStringOr(String key, String defaultValue) {
        String s = findString(key);
        return s == null ? defaultValue : s;
    }

    public String findStringOrDefault(String key, String defaultValue) {
        return findStringOr(key, defaultValue);
    }

    public String stringOrDefault(String key, String defaultValue) {
        return findStringOr(key, defaultValue);
    }

    public String asStringOr(String key, String defaultValue) {
        return findStringOr(key, defaultValue);
    }

    public String asStringOrEmpty(String key) {
        return findStringOr(key, "");
    }

    public String asStringOrEmpty(String key, String defaultValue) {
        String s = findStringOr(key, defaultValue);
        // Only a null default can reach this check, so a missing key with defaultValue null gives
        // "".
        return s == null ? "" : s;
    }

    // Collections

    public Map<String, Object> findMap(String key) {
        Object v = values.get(key);
        // The map is returned as is, without a copy, and its keys are not checked. A value of
        // another type, such as a list, gives null.
        return v instanceof Map ? (Map<String, Object>) v : null;
    }

    /** A missing map gives an empty one. */
    public Map<String, Object> getMap(String key) {
        Map<String, Object> m = findMap(key);
        // The empty map is immutable, so callers must not write into it.
        return m == null ? Collections.<String, Object>emptyMap() : m;
    }

    public Map<String, Object> asMap(String key) {
        return getMap(key);
    }

    public Map<String, Object> getRecord(String key) {
        return getMap(key);
    }

    public List<Object> findList(String key) {
        Object v = values.get(key);
        return v instanceof List ? (List<Object>) v : null;
    }

    /** A missing list gives an empty one. */
    public List<Object> getList(String key) {
        List<Object> l = findList(key);
        return l == null ? Collections.emptyList() : l;
    }

    public List<String> getStringList(String key) {
        List<String> result = new ArrayList<>();
        for (Object o : getList(key)) {
            // Null items are dropped and the others go through toText, so [1.0, null, "a"] gives
            // ["1", "a"].
            if (o != null) result.add(toText(o));
        }
        return result;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
