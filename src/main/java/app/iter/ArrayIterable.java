/*
 * Iterable over a fixed array that maps each element lazily through mapper; each iterator() call
 * starts a fresh pass from index zero.
 */
package app.iter;

import java.util.Iterator;

public class ArrayIterable<Input, Output> implements Iterable<Output> {
  public final Object[]        items;
  public final Mapper.Function mapper;

  public ArrayIterable(
    final Object[]        items,
    final Mapper.Function mapper
  ) {
    this.items = items;
    this.mapper = mapper;
  }

  @Override public Iterator<Output>
  iterator() {
    return new Mapper.ArrayMappingIterator(items, mapper);
  }
}
