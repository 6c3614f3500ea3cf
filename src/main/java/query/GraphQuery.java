package query;

import collection.ItemList;
import furniture.Furniture2;
import gather.Arranger;
import graph.ForceEdge;
import graph.ForceGraph;
import graph.GraphNode;
import vectors.Vector32;

/**
 * A question put to the force graph about a target furniture: the number of contacts of its node
 * (DEGREE), the furniture of the graph (GATHER: all of it for no target, else the target's node and
 * the nodes it touches), or the contacts of its node (GETTER). Reset before each use.
 */
public class GraphQuery {

    public enum Mode {
        DEGREE,
        GATHER,
        GETTER
    }

    public static class Result {
        public final ItemList<ForceEdge> edges = new ItemList<>(16);
    }

    public Mode mode = Mode.GATHER;
    public Furniture2 target;
    public int degree;
    public final ItemList<Furniture2> gathered = new ItemList<>(16);
    public final Result result = new Result();

    public void reset() {
        mode = Mode.GATHER;
        target = null;
        degree = 0;
        gathered.clear();
        result.edges.clear();
    }

    /** Answers the question on the graph. */
    public void visit(ForceGraph graph) {
        final GraphNode node = target != null ? graph.nodeOf(target) : null;
        switch (mode) {
            case DEGREE:
            case GETTER:
                for (ForceEdge edge : graph.edges) {
                    if (node != null && (edge.from == node || edge.to == node)) {
                        degree++;
                        if (mode == Mode.GETTER) {
                            result.edges.add(edge);
                        }
                    }
                }
                break;
            case GATHER:
                for (GraphNode other : graph.nodes) {
                    if (target == null || other == node || touches(graph, node, other)) {
                        gathered.addAll(other.items);
                    }
                }
                break;
        }
    }

    private static boolean touches(ForceGraph graph, GraphNode node, GraphNode other) {
        for (ForceEdge edge : graph.edges) {
            if (edge.from == node && edge.to == other || edge.from == other && edge.to == node) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the group of the item (the item alone when the graph does not hold it) by the force. A
     * fitting move keeps only the part of the force along the direction, when there is one.
     */
    public void applyForce(Vector32 force, Furniture2 item, ForceGraph graph, boolean fit, Vector32 direction, Arranger arranger) {
        final GraphNode node = graph.nodeOf(item);
        final Vector32 move = new Vector32(force);
        if (fit && !direction.isZero()) {
            final Vector32 axis = new Vector32(direction);
            axis.normalize();
            move.set(axis);
            move.scale(force.dot(axis));
        }
        arranger.moveGroup(node != null ? node.items : new ItemList<Furniture2>(item), move, false);
    }
}
