package graph;

import app.scene5.ObjectLayer;
import collection.ItemList;
import ecs.ServiceLocator;
import furniture.Furniture2;
import query.GraphQuery;

/**
 * The contacts between the scene's furniture: the group of items as one node, every other
 * furniture that is not a room as a node of its own, and an edge for each two nodes whose boxes
 * overlap. It is built from the object layer by the first query after a clear.
 */
public class ForceGraph {
    /** The group that moves as one (the items just loaded). */
    public ItemList<Furniture2> items = new ItemList<>(16);
    public final ItemList<GraphNode> nodes = new ItemList<>(16);
    public final ItemList<ForceEdge> edges = new ItemList<>(16);

    public void clear() {
        nodes.clear();
        edges.clear();
    }

    /** Builds the graph if it was cleared, then answers the query on it. */
    public void accept(GraphQuery query) {
        if (nodes.isEmpty()) {
            build();
        }
        query.visit(this);
    }

    /** The node holding the furniture; null when it is in none. */
    public GraphNode nodeOf(Furniture2 item) {
        for (GraphNode node : nodes) {
            if (node.items.contains(item)) {
                return node;
            }
        }
        return null;
    }

    private void build() {
        final ObjectLayer layer = ServiceLocator.get(ObjectLayer.layerKey);
        // The group comes first, so its edges all start from it and push the others away.
        nodes.add(new GraphNode(items));
        for (Furniture2 object : layer) {
            if (!object.isARoom() && !items.contains(object)) {
                nodes.add(new GraphNode(new ItemList<>(object)));
            }
        }
        for (int i = 0; i < nodes.size; i++) {
            for (int j = i + 1; j < nodes.size; j++) {
                if (nodes.get(i).bounds.intersects(nodes.get(j).bounds)) {
                    edges.add(new ForceEdge(nodes.get(i), nodes.get(j)));
                }
            }
        }
    }
}
