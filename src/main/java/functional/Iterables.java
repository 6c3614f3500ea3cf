/*
 * Three linear scans over an iterable: any stops at the first accepted value, while filter and map
 * visit every value and collect results into a new ItemList.
 */
package functional;

import java.util.function.Predicate;

import app.iter.Mapper;
import collection.ItemList;

/** Queries over iterables. */
public final class Iterables {

    private Iterables() {
    }

    public static <T> boolean any(Iterable<? extends T> values, Predicate<? super T> predicate) {
        for (T value : values) {
            if (predicate.test(value)) {
                return true;
            }
        }
        // Reached for an empty iterable or when no value passes.
        return false;
    }

    /** The values the predicate accepts, in order. */
    public static <T> ItemList<T> filter(Iterable<? extends T> values, Predicate<? super T> predicate) {
        ItemList<T> result = new ItemList<>(16);
        for (T value : values) {
            if (predicate.test(value)) {
                result.add(value);
            }
        }
        // An empty input or no accepted value gives an empty list, not null.
        return result;
    }

    /** Each value through the mapper, in order, in a new list. */
    public static <I, O> ItemList<O> map(Iterable<? extends I> values, Mapper.Function<? super I, ? extends O> mapper) {
        ItemList<O> result = new ItemList<>(16);
        for (I value : values) {
            result.add(mapper.apply(value));
        }
        // The output has one entry per input value, in the same order.
        return result;
    }
}
