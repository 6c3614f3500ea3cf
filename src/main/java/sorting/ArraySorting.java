package sorting;

import java.util.Arrays;
import java.util.Comparator;

/** Sorting the first items of an array in place. */
public final class ArraySorting {

    private ArraySorting() {
    }

    /** Sorts items[0..size) by the comparator; equal items keep their order. */
    @SuppressWarnings("unchecked")
    public static <T> void sort(T[] items, int size, Comparator<? super T> comparator) {
        Arrays.sort(items, 0, size, comparator);
    }
}
