package stats;

import java.util.Comparator;

/** Smallest values and items of a pass over an iterable. */
public final class Aggregates {

    private Aggregates() {
    }

    /** The first smallest item by the comparator, or null when there is none. */
    public static <T> T selectBy(Iterable<? extends T> items, Comparator<? super T> comparator) {
        T best = null;
        for (T item : items) {
            if (best == null || comparator.compare(item, best) < 0) {
                best = item;
            }
        }
        return best;
    }

    /** The smallest value; positive infinity when there is none. */
    public static float minFloat(Iterable<Float> values) {
        float min = Float.POSITIVE_INFINITY;
        for (Float value : values) {
            min = Math.min(min, value);
        }
        return min;
    }

    /** The largest value; negative infinity when there is none. */
    public static float maxFloat(Iterable<Float> values) {
        float max = Float.NEGATIVE_INFINITY;
        for (Float value : values) {
            max = Math.max(max, value);
        }
        return max;
    }
}
