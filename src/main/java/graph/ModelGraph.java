package graph;

import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNode;

import collection.ItemList;
import picking.PickableData;

/** The nodes of a loaded model, each with the data it was read from. */
public class ModelGraph {

    /** A node of the model that picking can report. */
    public static class PickableNode {
        private final String id;
        private final Object source;
        /** The scene object placed on this node, or null. */
        public Object object;

        public PickableNode(String id, Object source) {
            this.id = id;
            this.source = source;
        }

        public String id() {
            return id;
        }

        public Object source() {
            return source;
        }

        public Object getObject() {
            return object;
        }
    }

    private final ItemList<PickableNode> nodes = new ItemList<>(16);

    /** The graph of the model data's nodes, depth first; empty without data. */
    public ModelGraph(ModelData data) {
        if (data != null) {
            for (ModelNode node : data.nodes) {
                add(node);
            }
        }
    }

    private void add(ModelNode node) {
        nodes.add(new PickableNode(node.id, new PickableData(node)));
        if (node.children != null) {
            for (ModelNode child : node.children) {
                add(child);
            }
        }
    }

    public ItemList<PickableNode> nodes() {
        return nodes;
    }
}
