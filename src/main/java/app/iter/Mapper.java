/*
 * Mapping abstractions: mapTo fills a caller-given Array, while the two iterators apply a Function
 * lazily, one element per next() call, to either an Iterator or an array.
 */
package app.iter;

import java.util.Iterator;

import com.badlogic.gdx.utils.Array;

public interface Mapper<DataType> {
  <OutputType> Array<OutputType>
  mapTo(Function<DataType, OutputType> mapper, Array<OutputType> output);


  interface Function<InputType, OutputType> {
    OutputType apply(InputType input);
  }


  class MappingIterator<Input, Output> implements Iterator<Output> {
    public final Iterator<Input>         source;
    public final Function<Input, Output> mapper;

    public MappingIterator(
      final Iterator               source,
      final Mapper.Function mapper,
      MappingIterable unused
    ) {
      this.source = source;
      this.mapper = mapper;
    }

    @Override public boolean
    hasNext() {
      return source.hasNext();
    }

    @Override public Output
    next() {
      // Each call advances source exactly once; what happens past the end is decided by the source
      // iterator.
      return mapper.apply(source.next());
    }
  }


  class ArrayMappingIterator<Input, Output> implements Iterator<Output> {
    public final Input[] items;
    public final Function<Input, Output> mapper;
    /**
     * Next array slot to map; it starts at 0, and hasNext turns false once it reaches
     * items.length.
     */
    public       int                     index;

    public ArrayMappingIterator(
      final Input[]                    items,
      final Function<Input, Output> mapper
    ) {
      this.items = items;
      this.mapper = mapper;
    }

    @Override public boolean
    hasNext() {
      return this.index < items.length;
    }

    @Override public Output
    next() {
      // The post-increment reads the current slot, then advances; calling next past the end throws
      // ArrayIndexOutOfBoundsException rather than NoSuchElementException.
      return mapper.apply(items[this.index++]);
    }
  }
}
