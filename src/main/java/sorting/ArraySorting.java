package sorting;

import java.util.Arrays;
import java.util.Comparator;

/** Sorting the first items of an array in place. */
public final class ArraySorting {

    private ArraySorting() {
    }

    /** Sorts items[0..size), all of the comparator's type, by the comparator; equal items keep their order. */
    @SuppressWarnings("unchecked")
    public static <T> void sort(Object[] items, int size, Comparator<? super T> comparator) {
        Arrays.sort((T[]) items, 0, size, comparator);
    }
}
