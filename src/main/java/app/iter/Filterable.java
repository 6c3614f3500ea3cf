package app.iter;

import collect.ItemList;

public interface Filterable<DataType> {
  <Output extends DataType>
  ItemList<Output> filter(Predicate<DataType> predicate, ItemList<Output> output);

  <Output extends DataType> Output
  first(Predicate<DataType> predicate);

  @FunctionalInterface public interface Predicate<Data> {
    /**
     * true keeps an item; Filters.isRejected treats false as a rejection.
     */
    boolean test(Data item);
  }
}
