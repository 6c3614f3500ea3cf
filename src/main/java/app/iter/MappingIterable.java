package app.iter;

import java.util.Iterator;

public class MappingIterable implements Iterable<Object> {
  public final Iterable        source;
  public final Mapper.Function mapper;

  public MappingIterable(
    final Iterable source,
    final Mapper.Function mapper
  ) {
    this.source = source;
    this.mapper = mapper;
  }

  @Override public Iterator<Object> iterator() {
    // Each call starts a fresh pass over source, and items are mapped only as the iterator
    // advances; nothing is cached.
    return new Mapper.MappingIterator<>(source.iterator(), mapper, null);
  }
}
