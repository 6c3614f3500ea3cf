package resource;

import collection.ItemList;

/** A list of items under a name, as a layer draws it. */
public class NamedList<T> {
    public final String name;
    public final ItemList<T> items;

    public NamedList(String name, ItemList<T> items) {
        this.name = name;
        this.items = items;
    }
}
