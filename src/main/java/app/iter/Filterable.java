/*
 * Contract for containers that copy items passing a Predicate into a caller-given Array, or return
 * the first such item.
 */
package app.iter;

import com.badlogic.gdx.utils.Array;

public interface Filterable<DataType> {
  <Output extends DataType>
  Array<Output> filter(Predicate<DataType> predicate, Array<Output> output);

  <Output extends DataType> Output
  first(Predicate<DataType> predicate);

  @FunctionalInterface public interface Predicate<Data> {
    boolean test(Data item);
  }
}
