package graph;

import bounds.ObjectModel;
import collection.ItemList;
import furniture.Furniture2;

/** A group of furniture that moves as one: its items and their combined box when it was made. */
public class GraphNode {
    public final ItemList<Furniture2> items;
    public final ObjectModel bounds = new ObjectModel();

    public GraphNode(ItemList<Furniture2> items) {
        this.items = items;
        bounds.reset();
        for (Furniture2 item : items) {
            bounds.extend(item.getWorldBoundingBox());
        }
    }
}
