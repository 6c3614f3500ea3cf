/*
 * Lazy mapped view of another Iterable: each iterator() call wraps a new source iterator, so the
 * view can be walked again whenever the source can.
 */
package app.iter;

import java.util.Iterator;

public class MappingIterable<Input, Output> implements Iterable<Output> {
  public final Iterable        source;
  public final Mapper.Function mapper;

  public MappingIterable(
    final Iterable source,
    final Mapper.Function<Input, Output> mapper
  ) {
    this.source = source;
    this.mapper = mapper;
  }

  @Override public Iterator<Output> iterator() {
    return new Mapper.MappingIterator<>(source.iterator(), mapper, null);
  }
}
