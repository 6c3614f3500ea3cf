package app.selection2;

import collection.ItemList;
import furniture.Furniture2;

/** A set of furnitures an action applies to, with one entry per picked part. */
public class Selection {
    public final ItemList<SelectionEntry> entries = new ItemList<>();
    /** The furnitures; null when none. */
    public ItemList<Furniture2> items;
}
