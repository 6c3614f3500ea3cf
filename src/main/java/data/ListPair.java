/*
 * Holds two item lists of objects, both created with the same capacity and never reassigned.
 */
package data;

import collection.ItemList;

/** Two lists kept together. */
public class ListPair {

    public final ItemList<Object> first;
    public final ItemList<Object> second;

    public ListPair(int capacity) {
        first = new ItemList<>(capacity);
        second = new ItemList<>(capacity);
    }
}
