package graph;

import vectors.Vector32;

/**
 * The contact of two groups whose boxes overlap: value is the push that moves the to group away
 * from the from group, along the line of their centres, as long as the overlap.
 */
public class ForceEdge extends GraphEdge<GraphNode, Vector32> {

    public ForceEdge(GraphNode from, GraphNode to) {
        super(from, to, push(from, to));
    }

    private static Vector32 push(GraphNode from, GraphNode to) {
        Vector32 push = to.bounds.getCenter();
        push.sub(from.bounds.getCenter());
        push.setLength(from.bounds.getOverlap(to.bounds).length());
        return push;
    }
}
