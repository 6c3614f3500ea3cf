/*
 * Static helpers that run predicates over Filterable containers or plain Iterables. They either
 * collect the matches into a new array with a starting capacity of 16 or return the first match.
 */
package app.iter;

import com.badlogic.gdx.utils.Array;
import collection.ItemList;

public final class Filters<DataType> {
  public static boolean
  isNoneMatch(final Filterable filterable, final Filterable.Predicate predicate) {
    // Looks for the first item the predicate rejects; the result is true only when first finds
    // none and returns null.
    return filterable.first(
      item -> isRejected(predicate, item)
    ) == null;
  }

  public static <DataType, Output extends DataType> ItemList<Output>
  filterNew(final Filterable<DataType> filterable, final Filterable.Predicate<DataType> predicate) {
    final ItemList<Output> output = new ItemList<>(16);
    filterable.filter(predicate, output);
    return output;
  }

  public static <DataType>
  Iterable<DataType> filterIterable(final Filterable.Predicate predicate, final Iterable<?> source) {
    final Array<DataType> output = new Array<>(16);

    // Both casts are unchecked, and an empty source yields an empty Array, never null.
    for (Object item : source)
      if (predicate.test((DataType) item))
        output.add((DataType) item);

    return output;
  }

  public static <DataType> DataType
  findFirst(final Filterable.Predicate<DataType> predicate, final Iterable<DataType> source) {
    // Returns null when nothing matches, so a matching null element cannot be told apart from no
    // match.
    for (final Object item : source) if (predicate.test((DataType) item)) return (DataType) item;

    return null;
  }

  public static boolean
  isRejected(
    final Filterable.Predicate predicate,
    Object item
  ) {
    return !predicate.test(item);
  }
}
